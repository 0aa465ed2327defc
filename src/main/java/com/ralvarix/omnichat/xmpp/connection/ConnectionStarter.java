package com.ralvarix.omnichat.xmpp.connection;

import com.ralvarix.omnichat.xmpp.XMPPService;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * Runs the connection work (connect, login, disconnect) one task at a time on the service's
 * executor.
 */
public final class ConnectionStarter implements Executor {
    private final XMPPService service;

    public ConnectionStarter(XMPPService service) {
        this.service = service;
    }

    @Override
    public void execute(Runnable task) {
        service.executor.execute(task);
    }

    public Future<?> submit(Runnable task) {
        return service.executor.submit(task);
    }
}
