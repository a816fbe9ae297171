package com.core

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Sets the content view from getLayoutId(), then hands over to updateUI.
 */
abstract class BaseActivity : AppCompatActivity() {

    @LayoutRes
    protected abstract fun getLayoutId(): Int

    protected abstract fun updateUI(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        updateUI(savedInstanceState)
    }

    fun setUpRcv(rcv: RecyclerView, adapter: RecyclerView.Adapter<*>) {
        // A layout manager set in XML is kept.
        if (rcv.layoutManager == null) rcv.layoutManager = LinearLayoutManager(this)
        rcv.adapter = adapter
    }

    @JvmName("setUpRcvOn")
    protected fun RecyclerView.setUpRcv(adapter: RecyclerView.Adapter<*>) {
        setUpRcv(this, adapter)
    }

    fun openFragment(
        @IdRes containerId: Int,
        clazz: Class<out Fragment>,
        bundle: Bundle?,
        addToBackStack: Boolean
    ) = supportFragmentManager.addFragment(containerId, clazz, bundle, addToBackStack)
}

/**
 * Adds (does not replace) the fragment, tagged with its class name, so the fragments below stay
 * in the manager and callers can count them to decide when Back should finish.
 */
internal fun FragmentManager.addFragment(
    @IdRes containerId: Int,
    clazz: Class<out Fragment>,
    bundle: Bundle?,
    addToBackStack: Boolean
) {
    val transaction = beginTransaction().add(containerId, clazz, bundle, clazz.name)
    if (addToBackStack) transaction.addToBackStack(clazz.name)
    // Callers post this from event handlers, which may run after the state is saved.
    transaction.commitAllowingStateLoss()
}
