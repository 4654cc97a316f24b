/*
 * Mutable holder for a Tencent pay outcome, whose Success flag starts false until set.
 */
package com.solrelor.msdk.billing.models.tencentpay;

public class TencentPayProcessResult {
    public boolean Success = false;
    public String ProfileId;
    public String TokenId;
    public String Message;
    public String OrderId;
}
