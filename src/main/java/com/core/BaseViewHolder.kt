package com.core

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Plain holder for adapters that look their views up in onBind.
 */
open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)
