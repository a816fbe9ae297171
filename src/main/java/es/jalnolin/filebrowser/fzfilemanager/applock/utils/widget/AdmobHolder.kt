package es.jalnolin.filebrowser.fzfilemanager.applock.utils.widget

import android.view.View

/**
 * The native-ad row of a list (item_admob, a TemplateView).
 */
class AdmobHolder(view: View) : BaseViewHolderAnthi(view)
