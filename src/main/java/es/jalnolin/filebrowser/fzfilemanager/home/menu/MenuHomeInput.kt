/*
 * Empty marker type for the menu's input side, implemented by MenuHomeViewModel.
 */
package es.jalnolin.filebrowser.fzfilemanager.home.menu

interface MenuHomeInput
