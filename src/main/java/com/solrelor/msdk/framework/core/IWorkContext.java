/*
 * Contract for the app id, the signed-in account, service lookup by interface class, and the
 * application Context.
 */
package com.solrelor.msdk.framework.core;

import android.content.Context;

import com.solrelor.msdk.framework.security.IIdentity;

public interface IWorkContext {

    /**
     * 获取应用程序Id
     *
     * @return 应用程序Id
     */
    String getAppId();
    void setLoggedAccount(IIdentity account);
    IIdentity getLoggedAccount();
    <T> T getService(Class<T> interfaceClass);
    Context getAppContext();
}
