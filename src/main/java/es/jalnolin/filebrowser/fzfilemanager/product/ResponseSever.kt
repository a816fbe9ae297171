package es.jalnolin.filebrowser.fzfilemanager.product

/**
 * The remote config that MainActivity.getConfig reads from R.string.link_sever with Gson; every
 * field the server leaves out stays null.
 */
data class ResponseSever(
    val idDeveloper: String? = null,
    val oldUser: Boolean? = null,
    val linkNewApp: String? = null,
    val titleNewApp: String? = null,
    val messageNewApp: String? = null,
    val linkImageNewApp: String? = null,
    val showDialogRemoveApp: Boolean? = null,
    val titleRemoveApp: String? = null,
    val messageRemoveApp: String? = null,
    val linkImageAppReplace: String? = null,
    val linkAppReplace: String? = null
)
