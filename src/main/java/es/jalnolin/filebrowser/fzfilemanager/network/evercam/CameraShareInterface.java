/*
 * Empty interface with no members; CameraShareOwner implements it.
 */
package es.jalnolin.filebrowser.fzfilemanager.network.evercam;

public interface CameraShareInterface {
}
