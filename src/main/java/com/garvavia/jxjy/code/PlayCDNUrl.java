package com.garvavia.jxjy.code;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signs CDN play addresses (anti-leech): the returned query string goes after "?" of the play URL.
 * The signature is the MD5 of key + URL path + time, the time being unix seconds in lower case hex.
 */
public class PlayCDNUrl {

    /**
     * Signature for the CDN whose key is config/ws_key: "wsSecret=...&wsTime=...".
     */
    public static String getAuthString(String url, String key) {
        // Seconds, not milliseconds, in lower case hex: 1700000000 becomes "6553f100".
        String time = Long.toHexString(System.currentTimeMillis() / 1000);
        return "wsSecret=" + md5(keyOf(key) + getPath(url) + time) + "&wsTime=" + time;
    }

    /**
     * Signature for the CDN whose key is config/tx_key: "sign=...&t=...".
     */
    public static String getAuthString_TC(String url, String key) {
        String time = Long.toHexString(System.currentTimeMillis() / 1000);
        return "sign=" + md5(keyOf(key) + getPath(url) + time) + "&t=" + time;
    }

    private static String keyOf(String key) {
        // A null key is signed as an empty one instead of throwing.
        return key == null ? "" : key;
    }

    /**
     * The path of the URL as written, without scheme, host, query or fragment ("/" if none).
     */
    private static String getPath(String url) {
        String path = url;
        int scheme = path.indexOf("://");
        if (scheme >= 0) {
            // The search starts after "://" so that the slashes of the scheme are skipped.
            int slash = path.indexOf('/', scheme + 3);
            path = slash >= 0 ? path.substring(slash) : "/";
        }
        int end = path.length();
        int query = path.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = path.indexOf('#');
        // A '#' that comes after '?' has already been cut off with the query.
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return path.substring(0, end);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xFF keeps a negative byte at two digits, so the digest is always 32 lower
                // case hex characters.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
