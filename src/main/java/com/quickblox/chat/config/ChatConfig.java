package com.quickblox.chat.config;

import com.quickblox.auth.session.EndpointSettings;

import javax.net.SocketFactory;

/**
 * The type Chat config.
 *
 * @param <T> the type parameter
 */
public abstract class ChatConfig<T> {
    /**
     * Socket factory.
     */
    public SocketFactory socketFactory;
    /**
     * Enable tls.
     */
    public boolean tlsEnabled = true;
    /**
     * Port.
     */
    public int port = 5223;
    /**
     * Hostname
     */
    public String host = EndpointSettings.getInstance().getChatEndpoint();
    /**
     * Service name
     */
    public String serviceName = EndpointSettings.getInstance().getChatEndpoint();
    /**
     * Debug enabled.
     */
    public boolean debugEnabled = false;
    public boolean compressionEnabled = true;
    public boolean autoReconnect = true;

    /**
     * Whether to send the initial presence after connecting. Default is {@code true}.
     */
    public boolean sendInitialPresence = true;

    /**
     * Subclasses return the connection configuration built from these fields.
     */
    protected abstract T build();

    /**
     * Writes autoReconnect on this instance, so the value also applies to any later build() call.
     */
    public final T buildWithReconnect(boolean reconnect) {
        autoReconnect = reconnect;
        return build();
    }
}
