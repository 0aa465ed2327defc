// Stand-in for the QuickBlox SDK's com.quickblox.auth.session.SessionStorage (SDK not served): where the session is kept.
package com.quickblox.auth.session;

interface SessionStorage {
    Session load();

    void save(Session session);

    void clear();
}
