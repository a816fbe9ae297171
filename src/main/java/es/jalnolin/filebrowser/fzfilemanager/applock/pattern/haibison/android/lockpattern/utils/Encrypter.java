package es.jalnolin.filebrowser.fzfilemanager.applock.pattern.haibison.android.lockpattern.utils;

import android.content.Context;

import es.jalnolin.filebrowser.fzfilemanager.applock.pattern.haibison.android.lockpattern.widget.LockPatternView;

import java.util.List;

/**
 * Implement this interface if you want to define your own encryption /
 * decryption method for a pattern.
 * 
 */
public interface Encrypter {

	/**
	 * Encrypts a pattern.
	 * 
	 * @param context
	 *            the context.
	 * @param pattern
	 *            the pattern.
	 * @return the encrypted data.
	 */
	char[] encrypt(Context context, List<LockPatternView.Cell> pattern);

	/**
	 * Decrypts a pattern.
	 * 
	 * @param context
	 *            the context.
	 * @param encryptedPattern
	 *            the encrypted pattern.
	 * @return the decrypted pattern.
	 */
	List<LockPatternView.Cell> decrypt(Context context, char[] encryptedPattern);
}
