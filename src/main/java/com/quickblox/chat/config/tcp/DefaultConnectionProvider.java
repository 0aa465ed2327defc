/*
 * Builds a Smack TCP connection from a TcpChatConfig, creating a default config on first use when
 * none was given. With TLS on, the security mode is required; with TLS off, it is disabled. The
 * socket factory is the one supplied, or otherwise a KeepAliveSocketFactory built from the
 * config's timeout and keep-alive settings. The result is a StreamManagedConnection with the
 * config's stream management options applied.
 */
package com.quickblox.chat.config.tcp;

import javax.net.SocketFactory;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.sm.predicates.ForEveryStanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

import com.quickblox.chat.config.ChatConfig;
import com.quickblox.chat.config.ConnectionProvider;
import com.quickblox.chat.socket.KeepAliveSocketFactory;

/**
 * The default provider for standard TCP connections.
 */
public final class DefaultConnectionProvider implements ConnectionProvider {
    /**
     * With the no-argument constructor this stays null, so getConfig returns null until
     * createConnection has filled in the default.
     */
    private TcpChatConfig config;

    /**
     * Instantiates a new default connection provider.
     */
    public DefaultConnectionProvider() {
        this(null);
    }

    /**
     * Instantiates a new connection provider with custom {@link TcpChatConfig}.
     *
     */
    public DefaultConnectionProvider(TcpChatConfig config) {
        this.config = config;
    }

    @Override
    public final ChatConfig getConfig() {
        return config;
    }

    @Override
    public final AbstractXMPPConnection createConnection() {
        if (config == null) {
            config = new TcpChatConfig();
        }
        XMPPTCPConnectionConfiguration.Builder confBuilder = XMPPTCPConnectionConfiguration.builder()
                .setPort(config.port)
                .setHost(config.host)
                .setServiceName(config.serviceName)
                .setSecurityMode(
                        config.tlsEnabled ? ConnectionConfiguration.SecurityMode.required : ConnectionConfiguration.SecurityMode.disabled);
        SocketFactory socketFactory;
        if (config.socketFactory == null) {
            KeepAliveSocketFactory keepAliveSocketFactory = new KeepAliveSocketFactory();
            // The config holds seconds and the socket expects milliseconds, so the default 60
            // becomes 60000.
            keepAliveSocketFactory.soTimeout = config.socketTimeoutSeconds * 1000;
            keepAliveSocketFactory.keepAlive = config.socketKeepAlive;
            socketFactory = keepAliveSocketFactory;
        } else {
            // A supplied factory is used as is, so the config's timeout and keep-alive values are
            // not applied to it.
            socketFactory = config.socketFactory;
        }

        confBuilder.setSocketFactory(socketFactory);
        if (config.sslContext != null) {
            confBuilder.setCustomSSLContext(config.sslContext);
        }

        StreamManagedConnection connection = new StreamManagedConnection(confBuilder.build());
        connection.setUseStreamManagement(config.useStreamManagement);
        connection.setUseStreamManagementResumption(config.useStreamManagementResumption);
        // Zero, the field default, leaves the resumption time at the library's setting.
        if (config.preferredResumptionTime > 0) {
            connection.setPreferredResumptionTime(config.preferredResumptionTime);
        }
        // Asks the server to acknowledge every stanza sent.
        connection.addRequestAckPredicate(ForEveryStanza.INSTANCE);
        return connection;
    }
}
