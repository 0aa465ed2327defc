// Stand-in for the QuickBlox SDK's com.quickblox.auth.session.EndpointSettings (SDK not served): where the chat server
// is; it points at this machine unless set otherwise.
package com.quickblox.auth.session;

public class EndpointSettings {
    private static EndpointSettings instance;
    private String chatEndpoint = "localhost";

    public static synchronized EndpointSettings getInstance() {
        if (instance == null) {
            instance = new EndpointSettings();
        }
        return instance;
    }

    public String getChatEndpoint() {
        return chatEndpoint;
    }

    public void setChatEndpoint(String chatEndpoint) {
        this.chatEndpoint = chatEndpoint;
    }
}
