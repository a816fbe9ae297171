package es.jalnolin.filebrowser.fzfilemanager.applock.utils

/**
 * Told by LockView when the right pattern or PIN is entered, or when forgot-password is tapped.
 */
interface AuthenticationSucceededListener {
    fun onAuthenticationSucceeded()

    fun onForgotPasswordSuccess()
}
