/*
 * Empty input contract that HomeViewModel implements for its base class.
 */
package es.jalnolin.filebrowser.fzfilemanager.applock.ui.home

interface HomeInput{}
