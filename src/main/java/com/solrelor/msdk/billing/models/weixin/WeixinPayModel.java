/*
 * Empty class with no fields or methods.
 */
package com.solrelor.msdk.billing.models.weixin;

public class WeixinPayModel {
}
