package es.jalnolin.filebrowser.fzfilemanager.applock.pattern.haibison.android.lockpattern.utils;

/**
 * Library constants.
 * 
 */
public class Alp {

	/**
	 * Holds only constants, so the private constructor blocks instantiation.
	 */
	private Alp() {
	}

	/** UID = <code>a6eedbe5-1cf9-4684-8134-ad4ec9f6a131</code> */
	public static final String UID = "a6eedbe5-1cf9-4684-8134-ad4ec9f6a131";

	/** LIB_NAME = <code>android-lockpattern</code> */
	public static final String LIB_NAME = "android-lockpattern";

	/** LIB_VERSION_NAME = <code>7.0.0</code> */
	public static final String LIB_VERSION_NAME = "7.0.0";
}
