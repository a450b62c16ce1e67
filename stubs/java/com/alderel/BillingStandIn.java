/* Stand-in for the carrier's billing service: an HTTP server on 127.0.0.1 at the address that the
 * SDK's settings give. It answers every pay or sync request unpaid (code UNPAID) until a test's own
 * call setPaid(true) makes it answer paid (0). */
package com.alderel;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;

public final class BillingStandIn {
    public static final int UNPAID = 1001;
    private static HttpServer server;
    private static volatile boolean paid;

    public static synchronized void start(Context context) throws IOException {
        paid = false;
        if (server != null) return;
        URI address = URI.create(ConfigReader.read(context).getProperty("serviceUrl"));
        server = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] answer = (paid ? "0" : "" + UNPAID).getBytes();
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    public static void setPaid(boolean paid) {
        BillingStandIn.paid = paid;
    }
}
