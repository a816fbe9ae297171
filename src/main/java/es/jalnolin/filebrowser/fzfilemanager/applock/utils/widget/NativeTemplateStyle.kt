package es.jalnolin.filebrowser.fzfilemanager.applock.utils.widget

import android.graphics.drawable.ColorDrawable

/**
 * Look of a TemplateView; the callers use the defaults.
 */
class NativeTemplateStyle private constructor(val mainBackgroundColor: ColorDrawable?) {

    class Builder {
        private var mainBackgroundColor: ColorDrawable? = null

        fun withMainBackgroundColor(color: ColorDrawable): Builder {
            mainBackgroundColor = color
            return this
        }

        fun build(): NativeTemplateStyle = NativeTemplateStyle(mainBackgroundColor)
    }
}
