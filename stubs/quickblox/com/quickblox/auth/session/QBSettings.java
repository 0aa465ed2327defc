// Stand-in for the QuickBlox SDK's com.quickblox.auth.session.QBSettings (obfuscated auth.session.j / auth.b.j; SDK not
// served): the application's QuickBlox credentials and log level; init starts the session management.
package com.quickblox.auth.session;

import android.content.Context;

import com.quickblox.core.LogLevel;

public class QBSettings {
    private static QBSettings instance;
    private Context context;
    private String applicationId;
    private String authorizationKey;
    private String authorizationSecret;
    private String accountKey;
    private LogLevel logLevel = LogLevel.DEBUG;

    public static synchronized QBSettings getInstance() {
        if (instance == null) {
            instance = new QBSettings();
        }
        return instance;
    }

    public QBSettings init(Context context, String applicationId, String authorizationKey, String authorizationSecret) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.applicationId = applicationId;
        this.authorizationKey = authorizationKey;
        this.authorizationSecret = authorizationSecret;
        SessionInitializer.initialize();
        SessionManager.getInstance().init(this.context);
        return this;
    }

    public Context getContext() {
        return context;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getAccountKey() {
        return accountKey;
    }

    public void setAccountKey(String accountKey) {
        this.accountKey = accountKey;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }
}
