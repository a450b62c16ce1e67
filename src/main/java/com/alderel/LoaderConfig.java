package com.alderel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Where the billing service is and how long to wait for it.
 */
final class LoaderConfig {
    final String url;
    final int timeout;

    LoaderConfig(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    /**
     * Posts body to the service's path and returns the code it answers: 0 is paid.
     */
    int post(String path, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url + "/" + path).openConnection();
        c.setConnectTimeout(timeout);
        c.setReadTimeout(timeout);
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        try (BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8"))) {
            return Integer.parseInt(in.readLine().trim());
        } finally {
            c.disconnect();
        }
    }
}
