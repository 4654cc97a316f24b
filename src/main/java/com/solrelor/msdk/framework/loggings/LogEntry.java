/*
 * Declares an empty class with no fields or methods.
 */
package com.solrelor.msdk.framework.loggings;

public class LogEntry {
}
