package com.solrelor.msdk.framework.validate;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks an object against chained predicates; each predicate that is false keeps its rule.
 */
public class Validator<T> {
    private T _target;
    private List<BrokenRule> _brokenRules = new ArrayList<BrokenRule>();

    public Validator(T target) {
        _target = target;
    }

    public Validator<T> validate(Predicate<T> predicate, BrokenRule rule) {
        if (!predicate.onPredicate(_target)) {
            _brokenRules.add(rule);
        }
        return this;
    }

    public List<BrokenRule> getBrokenRules() {
        return _brokenRules;
    }
}
