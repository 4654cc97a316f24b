/*
 * Process-wide singleton that holds the global config, a service registry keyed by interface
 * class, the account context, and the activity, metadata and device managers. The metadata and
 * device managers both wrap one shared ActivityContext. getInstance builds the object under a
 * class lock and runs init, which registers the account context, the authentication service and
 * the account persister, before publishing it. Callers then fetch those services through
 * getService. getService returns null for any class that was not registered, so lookups must use
 * the exact interface class used at registration.
 */
package com.solrelor.msdk.framework;

import android.content.Context;

import com.solrelor.msdk.framework.configs.GlobelConfig;
import com.solrelor.msdk.framework.core.IWorkContext;
import com.solrelor.msdk.framework.security.AccountContext;
import com.solrelor.msdk.framework.security.AccountPersister;
import com.solrelor.msdk.framework.security.IAccountContext;
import com.solrelor.msdk.framework.security.IAccountPersister;
import com.solrelor.msdk.framework.security.IIdentity;
import com.solrelor.msdk.framework.ui.ActivityContext;
import com.solrelor.msdk.framework.ui.DeviceManager;
import com.solrelor.msdk.framework.ui.MetaDataManager;
import com.solrelor.msdk.member.services.AuthenticationService;
import com.solrelor.msdk.member.services.IAuthenticationService;

import java.util.Hashtable;

public class WorkContext implements IWorkContext {

    /**
     * Null until the first getAppContext call, which fills it from the activity context.
     */
    private Context mAppContext;

    // #region Globel Config
    private GlobelConfig _config = new GlobelConfig();
    // #endregion Globel Config

    // #region Service
    private Hashtable<Class, Object> _services = new Hashtable<Class, Object>();
    // #endregion Service

    // #region Account Security
    private AccountContext _accountContext = new AccountContext(this);
    // #endregion Account Security

    // #region Application Data
    private ActivityContext _activityContext = new ActivityContext(this);
    /**
     * Field initializers run in declaration order, so _activityContext already exists when the
     * metadata and device managers receive it.
     */
    private MetaDataManager _metaDataManager = new MetaDataManager(_activityContext);
    private DeviceManager _deviceManager = new DeviceManager(_activityContext);
    // #endregion Application Data

    private void init() {
        // Each entry maps an interface class to its implementation, and getService matches on that
        // exact class, so a lookup by a concrete class such as AuthenticationService returns null.
        if (!_initialized) {
            // AccountContext
            _services.put(IAccountContext.class, _accountContext);

            // AuthenticationService
            _services.put(IAuthenticationService.class, new AuthenticationService(this));

            // AccountPersister
            _services.put(IAccountPersister.class, new AccountPersister(_activityContext));
        }
    }
    private Boolean _initialized = false;

    /**
     * Private so that instances come only from getInstance, which also runs init.
     */
    private WorkContext() {
    }

    public String getChannelId() {
        return _config.getChannelId();
    }

    @Override
    public String getAppId() {
        return _config.getAppId();
    }

    // #region Account Security
    public IIdentity getLoggedAccount() {
        return _accountContext.getLoggedAccount();
    }

    public void setLoggedAccount(IIdentity account) {
        // Setting the logged account is a sign-in on the shared account context, so
        // getLoggedAccount reads the same state back.
        _accountContext.signIn(account);
    }
    // #endregion Account Security

    // #region Service
    public <T> T getService(Class<T> interfaceClass) {
        // Hashtable rejects null keys, so a null interfaceClass throws NullPointerException
        // instead of returning null.
        return _services.containsKey(interfaceClass) ? interfaceClass.cast(_services.get(interfaceClass)) : null;
    }
    // #endregion Service

    // #region Application Data
    public Context getAppContext() {
        // If the activity context returns null, nothing is cached and the next call asks again.
        if (mAppContext == null) {
            mAppContext = _activityContext.getAppContext();
        }
        return mAppContext;
    }

    public GlobelConfig getConfig() {
        // Returns the live config object, so setters called on it change what getChannelId and
        // getAppId return.
        return _config;
    }

    public ActivityContext getActivityContext() {
        return _activityContext;
    }

    public MetaDataManager getMetaDataManager() {
        return _metaDataManager;
    }

    public DeviceManager getDeviceManager() {
        return _deviceManager;
    }
    // #endregion Application Data

    // #region Singleton
    private volatile static WorkContext _instance = null;

    public static WorkContext getInstance() {
        // The first check skips the lock once an instance exists. The second check, made under the
        // class lock, stops two threads that both saw null from each building an instance.
        if (_instance == null) {
            synchronized (WorkContext.class) {
                if (_instance == null) {
                    // publish only after init so other threads never see a half-built instance
                    WorkContext instance = new WorkContext();
                    instance.init();
                    _instance = instance;
                }
            }
        }

        return _instance;
    }
    // #endregion Singleton
}
