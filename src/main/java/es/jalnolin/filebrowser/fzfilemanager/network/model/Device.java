package es.jalnolin.filebrowser.fzfilemanager.network.model;

/**
 * One address of the local network scan; cameraAddress is set when it answered a camera probe.
 */
public class Device {
    public String ip;
    public String cameraAddress;

    public Device(String ip) {
        this.ip = ip;
    }
}
