package com.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.Subject

/**
 * Inflates getLayoutId() and calls updateUI once the view exists, so updateUI may use
 * requireView() and synthetic view properties.
 */
abstract class BaseFragment : Fragment() {
    private val disposables = CompositeDisposable()

    @LayoutRes
    protected abstract fun getLayoutId(): Int

    protected abstract fun updateUI(savedInstanceState: Bundle?)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateUI(savedInstanceState)
    }

    override fun onDestroyView() {
        // Subscriptions made in updateUI belong to this view.
        disposables.clear()
        super.onDestroyView()
    }

    fun setUpRcv(rcv: RecyclerView, adapter: RecyclerView.Adapter<*>) {
        if (rcv.layoutManager == null) rcv.layoutManager = LinearLayoutManager(requireContext())
        rcv.adapter = adapter
    }

    /**
     * Opens into a container of this fragment's own layout (child fragment manager).
     */
    fun openFragment(
        @IdRes containerId: Int,
        clazz: Class<out Fragment>,
        bundle: Bundle?,
        addToBackStack: Boolean
    ) = childFragmentManager.addFragment(containerId, clazz, bundle, addToBackStack)

    fun toast(msg: String) {
        Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
    }

    fun onBackPressed() {
        activity?.onBackPressed()
    }

    fun finish() {
        activity?.finish()
    }

    fun hideKeyboard() {
        val focused = activity?.currentFocus ?: view ?: return
        ContextCompat.getSystemService(focused.context, InputMethodManager::class.java)
            ?.hideSoftInputFromWindow(focused.windowToken, 0)
    }

    fun addDispose(vararg disposable: Disposable) {
        disposables.addAll(*disposable)
    }

    /**
     * Feeds every edit of editText into subject.
     */
    fun receiveTextChangesFrom(subject: Subject<String>, editText: EditText) {
        editText.doAfterTextChanged { subject.onNext(it?.toString().orEmpty()) }
    }
}
