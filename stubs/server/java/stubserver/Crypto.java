// Backend replacement for tests (its cipher and CDN signatures); start: java -cp target/test-classes:<gson.jar> stubserver.SchoolServer [port]
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The server's side of the shared cipher: AES/CBC/PKCS5Padding with the fixed key and IV, UTF-8
 * plaintext, ciphertext as uppercase hex. Written on its own, without the app's AESHelper.
 */
final class Crypto {

    private static final byte[] KEY = "jxjy.garvavia.k1".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] IV = "jxjy.garvavia.iv".getBytes(StandardCharsets.US_ASCII);
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private Crypto() {
    }

    static String encrypt(String plain) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            return hex(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Returns null for anything that is not ciphertext made with this key. */
    static String decrypt(String cipherHex) {
        if (cipherHex == null || cipherHex.length() == 0 || cipherHex.length() % 32 != 0) {
            return null;
        }
        try {
            byte[] data = new byte[cipherHex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                int hi = Character.digit(cipherHex.charAt(2 * i), 16);
                int lo = Character.digit(cipherHex.charAt(2 * i + 1), 16);
                if (hi < 0 || lo < 0) {
                    return null;
                }
                data[i] = (byte) ((hi << 4) | lo);
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Lowercase hex MD5 of the UTF-8 bytes, as the CDN signatures use it. */
    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return hex(digest).toLowerCase();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[2 * i] = HEX[(bytes[i] >> 4) & 0xF];
            out[2 * i + 1] = HEX[bytes[i] & 0xF];
        }
        return new String(out);
    }
}
