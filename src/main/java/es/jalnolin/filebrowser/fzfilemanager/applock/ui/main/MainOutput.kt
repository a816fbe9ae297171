/*
 * Empty marker interface used as MainViewModel's output type.
 */
package es.jalnolin.filebrowser.fzfilemanager.applock.ui.main

interface MainOutput {
}
