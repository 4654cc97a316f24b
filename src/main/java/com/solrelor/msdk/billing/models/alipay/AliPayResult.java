/*
 * Reads resultStatus and memo out of Alipay's result text; other keys such as result are ignored,
 * and when a key appears twice the later value wins.
 */
package com.solrelor.msdk.billing.models.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The result string of Alipay's PayTask.pay: resultStatus={...};memo={...};result={...}.
 */
public class AliPayResult {
    /**
     * The value is cut lazily at the first } followed by ; or the end, so resultStatus={A};memo={}
     * gives A and an empty memo.
     */
    private static final Pattern ITEM_PATTERN = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;|$)");

    private String _resultStatus;
    private String _memo;

    public AliPayResult(String rawResult) {
        // A null result leaves both fields null.
        if (rawResult == null) {
            return;
        }
        Matcher matcher = ITEM_PATTERN.matcher(rawResult);
        while (matcher.find()) {
            if ("resultStatus".equals(matcher.group(1))) {
                _resultStatus = matcher.group(2);
            } else if ("memo".equals(matcher.group(1))) {
                _memo = matcher.group(2);
            }
        }
    }

    public String getResultStatus() {
        return _resultStatus;
    }

    public String getMemo() {
        return _memo;
    }
}
