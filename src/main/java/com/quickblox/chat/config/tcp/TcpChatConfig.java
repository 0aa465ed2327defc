package com.quickblox.chat.config.tcp;

import javax.net.ssl.SSLContext;

import com.quickblox.chat.config.ChatConfig;

/**
 * Config for {@link DefaultConnectionProvider}.
 */
public class TcpChatConfig extends ChatConfig {
    /**
     * Socket read timeout in seconds.
     */
    int socketTimeoutSeconds = 60;

    /**
     * Socket Keepalive.
     */
    boolean socketKeepAlive = true;

    /**
     * Applied only when non-null; otherwise the library's default SSL context is used.
     */
    SSLContext sslContext;

    /**
     * Whether the connection uses Stream Management. Default is {@code false}.
     */
    public boolean useStreamManagement = false;

    /**
     * Allow resumption of stream if disconnected. Default is {@code false}.
     */
    public boolean useStreamManagementResumption = false;

    /**
     * Preferred stream resumption time, applied only if greater than 0.
     */
    public int preferredResumptionTime;

    /**
     * Raw ChatConfig, so build() returns Object; the config itself is what
     * DefaultConnectionProvider reads.
     */
    public final Object build() {
        return this;
    }
}
