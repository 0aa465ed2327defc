/*
 * Holds sign-in data as public fields, and each constructor fills one group of them: a user's id,
 * login, email and password; a provider name with its token and secret; or a phone number with its
 * digits token.
 */
package com.quickblox.auth.session;

import com.quickblox.auth.model.QBProvider;
import com.quickblox.users.model.QBUser;

public class Credentials {

    public String email;
    public String login;
    public String password;
    public String providerToken;
    public String providerSecret;
    public String provider;
    public String phoneNumber;
    public String digitsToken;
    private int userId;

    public Credentials(QBUser user) {
        userId = user.getId();
        login = user.getLogin();
        email = user.getEmail();
        password = user.getPassword();
    }

    public Credentials(String provider, String token, String secret) {
        this.provider = provider;
        providerToken = token;
        providerSecret = secret;
    }

    public Credentials(String phoneNumber, String digitsToken) {
        this.phoneNumber = phoneNumber;
        this.digitsToken = digitsToken;
        // The phone constructor sets the provider itself, so callers never pass one for this kind
        // of sign-in.
        provider = QBProvider.TWITTER_DIGITS;
    }
}
