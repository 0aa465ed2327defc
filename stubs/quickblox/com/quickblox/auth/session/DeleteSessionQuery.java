// Stand-in for the QuickBlox SDK's session delete request (obfuscated auth.session.p; SDK not served): ends the current
// session and forgets the stored credentials.
package com.quickblox.auth.session;

import com.quickblox.core.query.Query;

public class DeleteSessionQuery extends Query<Void> {
    @Override
    public Void perform() {
        SessionManager sessionManager = SessionManager.getInstance();
        if (sessionManager.sessionStorage != null) {
            sessionManager.clearSession();
            sessionManager.clearCredentials();
        }
        return null;
    }
}
