/*
 * A check run by Validator: a false answer records the rule given with it.
 */
package com.solrelor.msdk.framework.validate;

public interface Predicate<T> {
    Boolean onPredicate(T obj);
}
