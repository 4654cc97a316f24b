/*
 * Turns a NameValueCollection into a URL query string of the form key=value pairs joined by "&".
 * Keys and values are URL-encoded as UTF-8, and a null collection is treated as an empty one. Pair
 * order follows the backing Hashtable's iteration.
 */
package com.solrelor.msdk.framework.net;

import com.solrelor.msdk.framework.data.NameValueCollection;
import com.solrelor.msdk.framework.utility.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class QueryStringBuilder {

    // #region members
    private NameValueCollection _parameters;
    // #endregion members

    // #region constructor
    public QueryStringBuilder(NameValueCollection collection) {
        _parameters = collection;
        if (_parameters == null) {
            _parameters = new NameValueCollection();
        }
    }
    // #endregion constructor

    public String toString() {
        String result;

        // An empty collection gives "", so a GET URL built from it ends with a bare "?".
        if (_parameters.isEmpty()) {
            result = "";
        } else {
            StringBuilder builder = new StringBuilder();
            Iterator iterator = _parameters.iterator();
            Boolean first = true;
            while (iterator.hasNext()) {
                // The separator goes before every pair except the first. For example, a=1 and b="x
                // y" produce "a=1&b=x+y", because URLEncoder turns a space into "+".
                if (!first) {
                    builder.append("&");
                }

                Map.Entry<String, String> item = (Map.Entry) iterator.next();
                builder.append(
                        StringUtils.format("{0}={1}", encode(item.getKey()), encode(item.getValue()))
                );

                if (first) {
                    first = false;
                }
            }

            result = builder.toString();
        }

        return result;
    }

    /**
     * UTF-8 is always available in Java, so the checked exception is rethrown unchecked instead of
     * being declared.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
