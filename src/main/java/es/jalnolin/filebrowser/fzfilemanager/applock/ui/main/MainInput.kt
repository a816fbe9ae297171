/*
 * Empty marker interface used as MainViewModel's input type.
 */
package es.jalnolin.filebrowser.fzfilemanager.applock.ui.main

interface MainInput {
}
