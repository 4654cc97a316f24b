package com.solrelor.msdk.framework.validate;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of models that check themselves: validate() adds the rules it finds broken.
 */
public abstract class Validatable {
    private List<BrokenRule> _brokenRules = new ArrayList<BrokenRule>();

    protected abstract void validate();

    /**
     * Runs the rules again on every call.
     */
    public Boolean isValidated() {
        _brokenRules.clear();
        validate();
        return _brokenRules.isEmpty();
    }

    public BrokenRule getFirstBrokenRule() {
        return _brokenRules.isEmpty() ? null : _brokenRules.get(0);
    }

    protected void AddBrokenRules(List<BrokenRule> brokenRules) {
        _brokenRules.addAll(brokenRules);
    }
}
