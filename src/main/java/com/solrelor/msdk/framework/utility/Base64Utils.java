/*
 * Decodes Base64 to UTF-8 text; the MIME decoder ignores line breaks and other characters outside
 * the Base64 alphabet.
 */
package com.solrelor.msdk.framework.utility;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class Base64Utils {

    /**
     * 解码服务器以 Base64 返回的 UTF-8 文本。
     */
    public static String decode(String source) {
        return new String(Base64.getMimeDecoder().decode(source), StandardCharsets.UTF_8);
    }
}
