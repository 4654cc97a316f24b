/*
 * Dictionary from string names to string values, backed by a Hashtable. Values are passed through
 * StringUtils.tryGetString before they are stored. It also exposes an iterator over the entries,
 * which QueryStringBuilder uses to build query strings.
 */
package com.solrelor.msdk.framework.data;

import com.solrelor.msdk.framework.utility.StringUtils;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public class NameValueCollection extends Dictionary<String, String> {

    private Hashtable<String, String> _items = new Hashtable<String, String>();

    @Override
    public Enumeration<String> elements() {
        return _items.elements();
    }

    @Override
    public String get(Object object) {
        // Hashtable lookup, so a null key throws NullPointerException.
        return _items.get(object);
    }

    @Override
    public boolean isEmpty() {
        return _items.isEmpty();
    }

    @Override
    public Enumeration<String> keys() {
        return _items.keys();
    }

    @Override
    public String put(String key, String value) {
        // null 值以 "n/a" 保存
        return _items.put(key, StringUtils.tryGetString(value, "n/a"));
    }

    /**
     * Boxes the int, converts it with tryGetString, then delegates to the String overload, which
     * applies tryGetString once more.
     */
    public String put(String key, int value) {
        return put(key, StringUtils.tryGetString(Integer.valueOf(value), "n/a"));
    }

    @Override
    public String remove(Object object) {
        return _items.remove(object);
    }

    @Override
    public int size() {
        return _items.size();
    }

    public void clear() {
        _items.clear();
    }

    /**
     * Raw iterator over Map.Entry<String, String> objects, which callers must cast. Its order
     * follows the Hashtable, not the order of insertion.
     */
    public Iterator iterator() {
        return _items.entrySet().iterator();
    }
}
