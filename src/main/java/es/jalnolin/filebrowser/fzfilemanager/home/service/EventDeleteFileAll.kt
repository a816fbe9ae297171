/*
 * Carries no data, and since it is not a data class, instances compare only by identity.
 */
package es.jalnolin.filebrowser.fzfilemanager.home.service

class EventDeleteFileAll()
