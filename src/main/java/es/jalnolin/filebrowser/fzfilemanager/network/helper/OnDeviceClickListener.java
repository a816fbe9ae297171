/*
 * Callback receiving the Device whose list item was clicked.
 */
package es.jalnolin.filebrowser.fzfilemanager.network.helper;

import es.jalnolin.filebrowser.fzfilemanager.network.model.Device;

public interface OnDeviceClickListener {
    void onItemClicked(Device device);
}
