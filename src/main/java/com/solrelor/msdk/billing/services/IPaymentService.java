/*
 * Contract whose placeOrder takes a callback with no payload and returns a boolean.
 */
package com.solrelor.msdk.billing.services;

import com.solrelor.msdk.framework.core.IResponse;

public interface IPaymentService {
    boolean placeOrder(IResponse<Void> response);
}
