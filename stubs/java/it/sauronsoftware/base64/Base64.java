// Stand-in for the javabase64 library's Base64: decodes with java.util.Base64, text as UTF-8.
package it.sauronsoftware.base64;

import java.nio.charset.StandardCharsets;

public class Base64 {

    /**
     * The text whose UTF-8 bytes the Base64 string encodes. Characters outside the Base64
     * alphabet (line breaks, spaces) are skipped.
     */
    public static String decode(String str) {
        byte[] bytes = java.util.Base64.getMimeDecoder().decode(str.getBytes(StandardCharsets.US_ASCII));
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
