// Stand-in for the QuickBlox SDK's com.quickblox.auth.session.EndpointSettings (SDK not served): where the chat server
// is: this machine.
package com.quickblox.auth.session;

public class EndpointSettings {
    private static EndpointSettings instance;
    private final String chatEndpoint = "localhost";

    public static synchronized EndpointSettings getInstance() {
        if (instance == null) {
            instance = new EndpointSettings();
        }
        return instance;
    }

    public String getChatEndpoint() {
        return chatEndpoint;
    }
}
