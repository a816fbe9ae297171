package es.jalnolin.filebrowser.fzfilemanager.applock.data.model

class RingtoneModel {
    var name: String? = null
    var path: String? = null
    var id: String? = null
    var isSelect: Boolean = false
}
