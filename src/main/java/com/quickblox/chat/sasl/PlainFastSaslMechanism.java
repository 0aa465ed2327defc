package com.quickblox.chat.sasl;

import javax.security.auth.callback.CallbackHandler;

import org.jivesoftware.smack.sasl.SASLMechanism;
import org.jivesoftware.smack.sasl.packet.SaslStreamElements;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.jivesoftware.smack.util.stringencoder.Base64;

public class PlainFastSaslMechanism extends SASLMechanism {
    public byte[] getAuthenticationText() {
        return new byte[0];
    }

    public String getName() {
        return "PLAIN_FAST";
    }

    public void authenticateInternal() {
    }

    public void authenticateInternal(CallbackHandler cbh) {
        throw new UnsupportedOperationException("CallbackHandler not (yet) supported");
    }

    public SASLMechanism newInstance() {
        return new PlainFastSaslMechanism();
    }

    public void checkIfSuccessfulOrThrow() {
    }

    public int getPriority() {
        return 400;
    }

    public void authenticate() throws org.jivesoftware.smack.SmackException.NotConnectedException {
        String username = authenticationId;
        String password = this.password;
        String resource = ((XMPPTCPConnection) connection).getConfiguration().getResource();
        XmlStringBuilder resourceXml = new XmlStringBuilder();
        resourceXml.halfOpenElement("password").rightAngleBracket()
                .append(Base64.encode("\u0000" + username + "\u0000" + password))
                .closeElement("password");
        resourceXml.halfOpenElement("resource").rightAngleBracket().append(resource)
                .closeElement("resource");
        String resourceXmlInfo = resourceXml.toString();
        SaslStreamElements.AuthMechanism stanza = new SaslStreamElements.AuthMechanism(getName(), resourceXmlInfo);
        connection.send(stanza);
    }
}
