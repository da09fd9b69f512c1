package unnamed;

import org.apache.commons.httpclient.protocol.Protocol;

/**
 * A URL scheme for the HTTP client, with the socket factory and default port it uses.
 */
public class ProtocolEndpoint extends Protocol {
    public ProtocolEndpoint(String scheme, KeystoreSet factory, int defaultPort) {
        super(scheme, factory, defaultPort);
    }

    /** Makes every later connection with this scheme id use the endpoint. */
    public static void register(String id, ProtocolEndpoint endpoint) {
        Protocol.registerProtocol(id, endpoint);
    }
}
