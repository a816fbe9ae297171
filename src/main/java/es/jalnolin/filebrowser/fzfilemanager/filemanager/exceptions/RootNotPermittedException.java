/*
 * Checked exception for refusing root access; constructors given no message use a fixed default
 * text.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.exceptions;

/**
 * Exception thrown when root is not permitted
 */
public class RootNotPermittedException extends Exception {
    private static final String MESSAGE = "Exception thrown when root is";


    public RootNotPermittedException() {
        super(MESSAGE);
    }

    public RootNotPermittedException(String message) {
        super(message);
    }

    public RootNotPermittedException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Keeps the default message rather than taking one from the cause.
     */
    public RootNotPermittedException(Throwable cause) {
        super(MESSAGE, cause);
    }
}
