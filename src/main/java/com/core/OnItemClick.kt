package com.core

import android.view.View

/**
 * Row or menu tap, reported with the tapped view and its position.
 */
interface OnItemClick {
    fun onItemClickListener(view: View, position: Int)
}
