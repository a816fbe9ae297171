/*
 * Two settings values, the last scan time and a package-name string, exposed as read-write
 * properties.
 */
package es.jalnolin.filebrowser.fzfilemanager.applock.data.local.prefs

interface PrefsHelper {

    var lastTimeScanned:Long

    var packageNames: String
}
