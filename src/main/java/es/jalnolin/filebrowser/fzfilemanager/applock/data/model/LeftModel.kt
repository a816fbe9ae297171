package es.jalnolin.filebrowser.fzfilemanager.applock.data.model

/**
 * One entry of the left menu, read from assets/left_menu.json.
 */
class LeftModel {
    var title: String? = null
    var icon: String? = null
}
