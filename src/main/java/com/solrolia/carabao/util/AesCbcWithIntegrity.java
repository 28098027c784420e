// The app's own AES-CBC + HMAC-SHA256 helper with the AesCbcWithIntegrity API KeychainHelper calls.
package com.solrolia.carabao.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-CBC encryption with an HMAC-SHA256 over the IV and the cipher text (encrypt-then-MAC). Both
 * keys come from a seed string, so the same seed always gives the same keys. A value whose MAC does
 * not match fails to decrypt with a GeneralSecurityException.
 */
public final class AesCbcWithIntegrity {

    private static final String CIPHER_TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String HMAC_ALGORITHM = "HmacSHA256";
    private static final int IV_LENGTH = 16;

    private static final SecureRandom RANDOM = new SecureRandom();

    private AesCbcWithIntegrity() {
    }

    /**
     * Derives a 256-bit AES key and a 256-bit HMAC key as SHA-256 of a label plus the seed, so the
     * two keys differ.
     */
    public static SecretKeys keys(String seed)
            throws GeneralSecurityException, UnsupportedEncodingException {
        byte[] aesKey = sha256("aes:" + seed);
        byte[] macKey = sha256("hmac:" + seed);
        return new SecretKeys(new SecretKeySpec(aesKey, "AES"),
                new SecretKeySpec(macKey, HMAC_ALGORITHM));
    }

    public static CipherTextIvMac encrypt(String plaintext, SecretKeys keys, String encoding)
            throws GeneralSecurityException, UnsupportedEncodingException {
        byte[] iv = new byte[IV_LENGTH];
        RANDOM.nextBytes(iv);

        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, keys.getConfidentialityKey(), new IvParameterSpec(iv));
        byte[] cipherText = cipher.doFinal(plaintext.getBytes(encoding));

        byte[] mac = mac(iv, cipherText, keys.getIntegrityKey());
        return new CipherTextIvMac(cipherText, iv, mac);
    }

    /**
     * Checks the MAC first and decrypts only when it matches.
     */
    public static String decryptString(CipherTextIvMac civ, SecretKeys keys, String encoding)
            throws GeneralSecurityException, UnsupportedEncodingException {
        byte[] expectedMac = mac(civ.getIv(), civ.getCipherText(), keys.getIntegrityKey());
        // MessageDigest.isEqual compares in constant time.
        if (!MessageDigest.isEqual(expectedMac, civ.getMac())) {
            throw new GeneralSecurityException("MAC check failed: wrong key or altered data.");
        }

        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, keys.getConfidentialityKey(),
                new IvParameterSpec(civ.getIv()));
        return new String(cipher.doFinal(civ.getCipherText()), encoding);
    }

    private static byte[] sha256(String value)
            throws GeneralSecurityException, UnsupportedEncodingException {
        return MessageDigest.getInstance("SHA-256").digest(value.getBytes("UTF-8"));
    }

    private static byte[] mac(byte[] iv, byte[] cipherText, SecretKey integrityKey)
            throws GeneralSecurityException {
        Mac mac = Mac.getInstance(HMAC_ALGORITHM);
        mac.init(integrityKey);
        mac.update(iv);
        return mac.doFinal(cipherText);
    }

    /**
     * The AES key for confidentiality and the HMAC key for integrity.
     */
    public static final class SecretKeys {

        private final SecretKey mConfidentialityKey;
        private final SecretKey mIntegrityKey;

        public SecretKeys(SecretKey confidentialityKey, SecretKey integrityKey) {
            mConfidentialityKey = confidentialityKey;
            mIntegrityKey = integrityKey;
        }

        public SecretKey getConfidentialityKey() {
            return mConfidentialityKey;
        }

        public SecretKey getIntegrityKey() {
            return mIntegrityKey;
        }
    }

    /**
     * Cipher text with its IV and MAC. The string form is "iv:mac:cipherText", each part Base64
     * without line breaks; the String constructor parses that form back.
     */
    public static final class CipherTextIvMac {

        private final byte[] mCipherText;
        private final byte[] mIv;
        private final byte[] mMac;

        public CipherTextIvMac(byte[] cipherText, byte[] iv, byte[] mac) {
            mCipherText = cipherText;
            mIv = iv;
            mMac = mac;
        }

        /**
         * @throws IllegalArgumentException when the string is not in the "iv:mac:cipherText" form.
         */
        public CipherTextIvMac(String base64IvMacCipherText) {
            String[] parts = base64IvMacCipherText.split(":");
            if (parts.length != 3) {
                throw new IllegalArgumentException("Expected iv:mac:cipherText.");
            }
            mIv = Base64.decode(parts[0], Base64.NO_WRAP);
            mMac = Base64.decode(parts[1], Base64.NO_WRAP);
            mCipherText = Base64.decode(parts[2], Base64.NO_WRAP);
        }

        public byte[] getCipherText() {
            return mCipherText;
        }

        public byte[] getIv() {
            return mIv;
        }

        public byte[] getMac() {
            return mMac;
        }

        @Override
        public String toString() {
            return Base64.encodeToString(mIv, Base64.NO_WRAP) + ":"
                    + Base64.encodeToString(mMac, Base64.NO_WRAP) + ":"
                    + Base64.encodeToString(mCipherText, Base64.NO_WRAP);
        }
    }
}
