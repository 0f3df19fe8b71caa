package com.garvavia.jxjy.code;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts the strings exchanged with the server (login tokens, CDN keys, watch
 * reports): AES/CBC/PKCS5Padding with a fixed key and IV, UTF-8 text, ciphertext as upper case hex
 * so that it can go into a URL or a cookie as it is.
 */
public class AESHelper {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * Each string is 16 ASCII bytes: a 128-bit AES key, and the one-block IV that CBC needs.
     */
    private static final byte[] KEY = "jxjy.garvavia.k1".getBytes(Charset.forName("US-ASCII"));
    private static final byte[] IV = "jxjy.garvavia.iv".getBytes(Charset.forName("US-ASCII"));
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public AESHelper() {
    }

    public String encrypt(String plain) {
        try {
            byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(Charset.forName("UTF-8")));
            // Two hex digits per byte. PKCS5 padding rounds up to whole 16-byte blocks, so 5 bytes
            // of text give 16 bytes and 32 characters.
            char[] out = new char[data.length * 2];
            for (int i = 0; i < data.length; i++) {
                // The & 0x0F drops the sign bits that >> carries in from a negative byte.
                out[i * 2] = HEX[(data[i] >> 4) & 0x0F];
                out[i * 2 + 1] = HEX[data[i] & 0x0F];
            }
            return new String(out);
        } catch (Exception e) {
            // A fixed, valid key and IV: the cipher itself cannot fail here.
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns null when the text is not a hex ciphertext made with this key.
     */
    public String decrypt(String cipherText) {
        // An odd length cannot be whole bytes.
        if (cipherText == null || cipherText.length() % 2 != 0) {
            return null;
        }
        byte[] data = new byte[cipherText.length() / 2];
        for (int i = 0; i < data.length; i++) {
            // Character.digit accepts lower case as well, so both cases decode.
            int high = Character.digit(cipherText.charAt(i * 2), 16);
            int low = Character.digit(cipherText.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            data[i] = (byte) ((high << 4) | low);
        }
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), Charset.forName("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    private Cipher cipher(int mode) throws Exception {
        // A new Cipher on every call, because a Cipher keeps state between calls and is not to be
        // shared across threads.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }
}
