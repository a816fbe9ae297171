package es.jalnolin.filebrowser.fzfilemanager.applock.utils.widget

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Common holder type of the app lists, so one adapter can hold app rows and the ad row.
 */
open class BaseViewHolderAnthi(view: View) : RecyclerView.ViewHolder(view)
