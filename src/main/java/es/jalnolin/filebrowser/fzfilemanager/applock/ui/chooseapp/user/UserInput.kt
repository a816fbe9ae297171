/*
 * Empty input contract; UserViewModel implements it and returns itself as input.
 */
package es.jalnolin.filebrowser.fzfilemanager.applock.ui.chooseapp.user

interface UserInput {

}
