package es.jalnolin.filebrowser.fzfilemanager.applock.pattern.haibison.android.lockpattern.utils;

/**
 * Will be thrown if there is an error in your {@link Encrypter}
 * implementations.
 * 
 */
public class InvalidEncrypterException extends RuntimeException {

	/**
	 * Keeps the serialized form stable across changes to this class.
	 */
	private static final long serialVersionUID = -1709666714042537187L;

}
