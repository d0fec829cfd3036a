// Stand-in for the Bugtags agent's HttpInstrumentation (not served by any registry here).
// Nothing is measured: the connection is handed back as given.
package io.bugtags.agent.instrumentation;

import java.net.URLConnection;

public class HttpInstrumentation {
    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
