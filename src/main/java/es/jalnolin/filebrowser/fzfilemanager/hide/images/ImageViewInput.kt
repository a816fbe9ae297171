/*
 * Empty interface that ImageViewModel implements and returns as its input side.
 */
package es.jalnolin.filebrowser.fzfilemanager.hide.images

interface ImageViewInput {

}
