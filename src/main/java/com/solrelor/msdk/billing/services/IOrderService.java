/*
 * Contract with a single createOrder method that returns a boolean.
 */
package com.solrelor.msdk.billing.services;

public interface IOrderService {
    boolean createOrder();
}
