// Stand-in for the QuickBlox SDK's com.quickblox.auth.session.CredentialsStorage (SDK not served): where the sign-in
// credentials are kept.
package com.quickblox.auth.session;

interface CredentialsStorage {
    Credentials load();

    void save(Credentials credentials);

    void clear();
}
