/*
 * Hashes bytes with MD5 and returns the 16-byte digest as 32 lower-case hex characters.
 */
package com.solrelor.msdk.billing.models.weixin;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class WeixinMD5 {

    /**
     * MD5 of the bytes, lower-case hex.
     */
    public static String getMessageDigest(byte[] buffer) {
        try {
            StringBuilder builder = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(buffer)) {
                // %02x prints a negative byte as its unsigned value, so (byte) -1 becomes ff.
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
