package es.jalnolin.filebrowser.fzfilemanager.applock.utils

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * Makes Glide's processor generate GlideApp in this package, which Extensions.kt loads through.
 */
@GlideModule
class AppLockGlideModule : AppGlideModule()
