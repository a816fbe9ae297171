/*
 * Builds the home menu screen by wiring each menu TextView in fragment_menu_home to one shared
 * click callback, tagging every tap with a fixed index from 0 to 11. The fragment does no
 * navigation itself; whoever holds it assigns onItemClick and decides what each index means. The
 * views are looked up through requireView, so updateUI must run only once the view exists, or it
 * throws.
 */
package es.jalnolin.filebrowser.fzfilemanager.home.menu

import android.os.Bundle
import android.widget.TextView

import com.core.BaseFragment
import com.core.OnItemClick

import es.jalnolin.filebrowser.fzfilemanager.R

class MenuHomeFragment : BaseFragment() {

    /**
     * Stays null until a host sets it; taps made while it is null are dropped silently by the safe
     * call.
     */
    var onItemClick: OnItemClick? = null

    override fun updateUI(savedInstanceState: Bundle?) {
        // Indices are positional, so inserting or reordering an entry here shifts the meaning of
        // every later index for the listener.
        requireView().findViewById<TextView>(R.id.tvFileManager).setOnClickListener {
            onItemClick?.onItemClickListener(it, 0)
        }

        requireView().findViewById<TextView>(R.id.tvAppManager).setOnClickListener {
            onItemClick?.onItemClickListener(it, 1)
        }
        requireView().findViewById<TextView>(R.id.tvAppLock).setOnClickListener {
            onItemClick?.onItemClickListener(it, 2)
        }
        requireView().findViewById<TextView>(R.id.tvBatteryCharge).setOnClickListener {
            onItemClick?.onItemClickListener(it, 3)
        }
        requireView().findViewById<TextView>(R.id.tvNetwork).setOnClickListener {
            onItemClick?.onItemClickListener(it, 4)
        }
        requireView().findViewById<TextView>(R.id.tvMoreApp).setOnClickListener {
            onItemClick?.onItemClickListener(it, 5)
        }
        requireView().findViewById<TextView>(R.id.tvPrivacyPolicy).setOnClickListener {
            onItemClick?.onItemClickListener(it, 6)
        }
        requireView().findViewById<TextView>(R.id.tvSettings).setOnClickListener {
            onItemClick?.onItemClickListener(it, 7)
        }
        requireView().findViewById<TextView>(R.id.tvShareFile).setOnClickListener {
            onItemClick?.onItemClickListener(it, 8)
        }

        requireView().findViewById<TextView>(R.id.tvServer).setOnClickListener {
            onItemClick?.onItemClickListener(it, 9)
        }
        requireView().findViewById<TextView>(R.id.tvReceivedFile).setOnClickListener {
            onItemClick?.onItemClickListener(it, 10)
        }
        requireView().findViewById<TextView>(R.id.tvShareApp).setOnClickListener {
            onItemClick?.onItemClickListener(it, 11)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_menu_home

}
