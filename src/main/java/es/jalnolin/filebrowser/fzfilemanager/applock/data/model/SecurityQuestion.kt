package es.jalnolin.filebrowser.fzfilemanager.applock.data.model

/**
 * Stored as JSON in PREF_SECURITY_QUESTION: the chosen question's id and the lower-cased answer.
 */
class SecurityQuestion {
    var questionId: String = ""
    var answer: String = ""
}
