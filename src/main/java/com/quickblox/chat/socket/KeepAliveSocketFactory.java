/*
 * Wraps the platform default SocketFactory so that each socket it hands out gets keep-alive, a
 * read timeout and Nagle's algorithm left on. Each createSocket overload delegates to the default
 * factory, passes the result through configureSocket and records it in lastSocket before returning
 * it.
 */
package com.quickblox.chat.socket;

import com.quickblox.core.logging.Logger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

import javax.net.SocketFactory;

/**
 * The socket factory to provide timeouts
 */
public final class KeepAliveSocketFactory extends SocketFactory {
    /**
     * Holds only the most recent socket, because each create call overwrites it.
     */
    private Socket lastSocket;
    /**
     * Read timeout in milliseconds; DefaultConnectionProvider replaces it with the config's
     * seconds times 1000.
     */
    public int soTimeout = 90000;
    public boolean keepAlive = true;


    @Override
    public final Socket createSocket(final String host, final int port) throws IOException {
        lastSocket = SocketFactory.getDefault().createSocket(host, port);
        configureSocket(lastSocket);
        return lastSocket;
    }


    @Override
    public final Socket createSocket(final InetAddress host, final int port) throws IOException {
        lastSocket = SocketFactory.getDefault().createSocket(host, port);
        configureSocket(lastSocket);
        return lastSocket;
    }


    @Override
    public final Socket createSocket(final String host, final int port, final InetAddress localHost, final int localPort) throws IOException {
        lastSocket = SocketFactory.getDefault().createSocket(host, port, localHost, localPort);
        configureSocket(lastSocket);
        return lastSocket;
    }


    @Override
    public final Socket createSocket(final InetAddress address, final int port, final InetAddress localAddress, final int localPort) throws IOException {
        lastSocket = SocketFactory.getDefault().createSocket(address, port, localAddress, localPort);
        configureSocket(lastSocket);
        return lastSocket;
    }


    @Override
    public final Socket createSocket() throws IOException {
        // The socket returned here is not connected yet, so its options are already set when
        // connect is called.
        lastSocket = SocketFactory.getDefault().createSocket();
        configureSocket(lastSocket);
        return lastSocket;
    }

    private void configureSocket(Socket socket) throws SocketException {
        Logger.log("Setting socket keepAlive :" + keepAlive);
        socket.setKeepAlive(keepAlive);
        Logger.log("Setting socket timeout :" + soTimeout);
        socket.setSoTimeout(soTimeout);
        // False keeps Nagle's algorithm on, so small writes may be combined before they are sent.
        socket.setTcpNoDelay(false);
    }
}
