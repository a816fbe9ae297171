package es.jalnolin.filebrowser.fzfilemanager.network.evercam;

public class EvercamException extends Exception {
    public EvercamException(String message) {
        super(message);
    }
}
