// Stand-in for the storage library's encryption settings, written from its caller
// (MangerFileFragment): an IV, a key and a salt. The AES key is derived from key and salt with
// PBKDF2; Storage encrypts file content with AES/CBC using it and the IV.
package com.lib.storage;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class EncryptConfiguration {

    private static final int PBKDF2_ITERATIONS = 10_000;
    private static final int AES_KEY_BITS = 256;
    private static final int IV_BYTES = 16;

    private final byte[] iv;
    private final char[] key;
    private final byte[] salt;
    private SecretKey derivedKey;

    private EncryptConfiguration(byte[] iv, char[] key, byte[] salt) {
        this.iv = iv;
        this.key = key;
        this.salt = salt;
    }

    byte[] getIv() {
        return iv.clone();
    }

    /** Derives the AES key on first use and keeps it, since the inputs never change. */
    synchronized SecretKey getSecretKey() throws GeneralSecurityException {
        if (derivedKey == null) {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            PBEKeySpec spec = new PBEKeySpec(key, salt, PBKDF2_ITERATIONS, AES_KEY_BITS);
            try {
                derivedKey = new SecretKeySpec(factory.generateSecret(spec).getEncoded(), "AES");
            } finally {
                spec.clearPassword();
            }
        }
        return derivedKey;
    }

    public static class Builder {

        private byte[] iv;
        private char[] key;
        private byte[] salt;

        /**
         * @param ivx       the CBC initial vector, 16 bytes once UTF-8 encoded
         * @param secretKey the password the AES key is derived from
         * @param salt      the PBKDF2 salt
         */
        public Builder setEncryptContent(String ivx, String secretKey, byte[] salt) {
            this.iv = ivx.getBytes(StandardCharsets.UTF_8);
            this.key = secretKey.toCharArray();
            this.salt = salt.clone();
            return this;
        }

        public EncryptConfiguration build() {
            if (iv == null) {
                throw new IllegalStateException("setEncryptContent was not called");
            }
            if (iv.length != IV_BYTES) {
                throw new IllegalArgumentException("The IV must be " + IV_BYTES + " bytes, not "
                        + iv.length);
            }
            return new EncryptConfiguration(iv, key, salt);
        }
    }
}
