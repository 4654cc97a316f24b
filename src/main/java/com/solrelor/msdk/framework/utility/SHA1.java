/*
 * Hashes the text's UTF-8 bytes with SHA-1 and returns the 20-byte digest as 40 lower-case hex
 * characters; the tests seed stored passwords this way.
 */
package com.solrelor.msdk.framework.utility;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA1 {

    /**
     * UTF-8 文本的 SHA-1 摘要，小写十六进制。
     */
    public static String SHA1Digest(String source) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1")
                    .digest(source.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps two digits per byte and prints negative bytes unsigned, e.g. (byte)
                // -1 as ff.
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
