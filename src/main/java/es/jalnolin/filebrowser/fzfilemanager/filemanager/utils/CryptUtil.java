package es.jalnolin.filebrowser.fzfilemanager.filemanager.utils;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import es.jalnolin.filebrowser.fzfilemanager.filemanager.exceptions.CryptException;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.DecryptSuccessCallback;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.EncryptSuccessCallback;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Encrypts a file into "path.kfm" (and back) with an AES key the app keeps in the Android
 * KeyStore. The file holds the IV length, the IV, then the AES/GCM cipher text.
 */
public class CryptUtil {
    public static final String CRYPT_EXTENSION = ".kfm";
    private static final String KEYSTORE = "AndroidKeyStore";
    private static final String KEY_ALIAS = "FileManagerCryptKey";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";

    public static void encrypt(Context context, FileWithDetail file, EncryptSuccessCallback callback)
            throws CryptException, IOException, CertificateException, NoSuchAlgorithmException,
            UnrecoverableEntryException, InvalidKeyException, InvalidAlgorithmParameterException,
            NoSuchPaddingException, NoSuchProviderException, BadPaddingException, KeyStoreException,
            IllegalBlockSizeException {
        File source = new File(file.getDesc());
        if (!source.isFile()) throw new CryptException();
        File target = new File(file.getDesc() + CRYPT_EXTENSION);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, getSecretKey());
        byte[] iv = cipher.getIV();
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(target)) {
            out.write(iv.length);
            out.write(iv);
            try (OutputStream cout = new CipherOutputStream(out, cipher)) {
                FileUtils.copy(in, cout);
            }
        }
        source.delete();
        callback.success();
    }

    public static void decrypt(Context context, FileWithDetail file, DecryptSuccessCallback callback)
            throws IOException, CertificateException, NoSuchAlgorithmException,
            UnrecoverableEntryException, InvalidKeyException, InvalidAlgorithmParameterException,
            NoSuchPaddingException, NoSuchProviderException, BadPaddingException, KeyStoreException,
            IllegalBlockSizeException {
        File source = new File(file.getDesc());
        String path = file.getDesc();
        File target = new File(path.endsWith(CRYPT_EXTENSION)
                ? path.substring(0, path.length() - CRYPT_EXTENSION.length()) : path + ".decrypted");
        try (DataInputStream in = new DataInputStream(new FileInputStream(source))) {
            byte[] iv = new byte[in.read()];
            in.readFully(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, getSecretKey(), new GCMParameterSpec(128, iv));
            try (InputStream cin = new CipherInputStream(in, cipher);
                 OutputStream out = new FileOutputStream(target)) {
                FileUtils.copy(cin, out);
            }
        }
        source.delete();
        callback.success();
    }

    private static SecretKey getSecretKey() throws KeyStoreException, CertificateException,
            NoSuchAlgorithmException, IOException, NoSuchProviderException,
            InvalidAlgorithmParameterException, UnrecoverableEntryException {
        KeyStore keyStore = KeyStore.getInstance(KEYSTORE);
        keyStore.load(null);
        if (!keyStore.containsAlias(KEY_ALIAS)) {
            KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE);
            generator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build());
            generator.generateKey();
        }
        return ((KeyStore.SecretKeyEntry) keyStore.getEntry(KEY_ALIAS, null)).getSecretKey();
    }
}
