package com.solrelor.msdk.framework.validate;

/**
 * A rule that a Validatable broke: the key of the checked value and the text shown to the user.
 */
public class BrokenRule {
    private String _key;
    private String _rule;

    public BrokenRule(String key, String rule) {
        _key = key;
        _rule = rule;
    }

    public String getRule() {
        return _rule;
    }
}
