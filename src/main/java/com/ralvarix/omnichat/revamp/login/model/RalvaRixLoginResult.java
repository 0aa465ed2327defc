package com.ralvarix.omnichat.revamp.login.model;

/**
 * What the RalvaRix sign-in page hands back: result 1 on success, with the account's token and
 * phone number.
 */
public class RalvaRixLoginResult {

    private int result;
    private String token;
    private String phone;

    public int getResult() {
        return result;
    }

    public String getToken() {
        return token;
    }

    public String getPhone() {
        return phone;
    }
}
