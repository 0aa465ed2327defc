/*
 * Restarts the service's XMPP connection, stopping it and then starting it, whenever the ping
 * registered after login fails.
 */
package com.ralvarix.omnichat.xmpp;

import org.jivesoftware.smackx.ping.PingFailedListener;

final class PingFailedHandler implements PingFailedListener {
  final XmppConnectionManager manager;

  PingFailedHandler(XmppConnectionManager manager) {
    this.manager = manager;
  }
  @Override
  public final void pingFailed() {
    manager.xmppService.stopConnection();
    manager.xmppService.startConnection();
  }
}
