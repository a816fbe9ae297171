/*
 * Callback the adapter fires after any row's checkbox changes.
 */
package es.jalnolin.filebrowser.fzfilemanager.home.booster

interface OnCheckListener {
	fun onCheckClick()
}
