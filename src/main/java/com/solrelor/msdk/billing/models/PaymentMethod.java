package com.solrelor.msdk.billing.models;

public enum PaymentMethod {
    // The payment method is not set
    NotSet,

    // Use ali pay
    AliPay,

    // Use weixin pay
    WeXinPay
}
