package es.jalnolin.filebrowser.fzfilemanager.filemanager.exceptions;

/**
 * Exception to report errors encrypting the file
 */
public class CryptException extends Exception {}
