/*
 * Declares an empty class with no fields or methods.
 */
package com.solrelor.msdk.billing;

public class PayContext {
}
