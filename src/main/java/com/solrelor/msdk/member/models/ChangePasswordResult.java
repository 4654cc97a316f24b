/*
 * Carries no data, so a password change reports its outcome through the response code and message.
 */
package com.solrelor.msdk.member.models;

public class ChangePasswordResult {
}
