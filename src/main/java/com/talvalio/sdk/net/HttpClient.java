/*
 * Sends one RequestBase synchronously and returns the response body as UTF-8 text. The calling
 * thread blocks, which is why RequestManager calls this from its pool. A URL that starts with "/"
 * is prefixed with the "server" setting. Only POST sends a body, and any status other than 200 is
 * thrown as an IOException, so RequestManager reports it as failure -1.
 */
package com.talvalio.sdk.net;

import com.talvalio.sdk.config.Configurationer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Runs a RequestBase over HttpURLConnection and returns the response body. A path is resolved
 * against the SDK server of the channel settings.
 */
public class HttpClient {

    public String execute(RequestBase<?> request) throws IOException {
        String url = request.getUrlString();
        // Example: "/sdk/order" becomes the server value followed by "/sdk/order"; a full URL is
        // used unchanged.
        if (url.startsWith("/")) {
            url = Configurationer.getInstance().getServer() + url;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(request.getMethod());
            connection.setConnectTimeout(request.getTimeOut());
            connection.setReadTimeout(request.getTimeOut());
            // The header map is optional; when it is null, only Content-Type is set, and only for
            // a POST.
            if (request.getClientInfo() != null) {
                for (Map.Entry<String, String> header : request.getClientInfo().entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // The method check is case-sensitive, so only "POST" writes params as the body.
            if ("POST".equals(request.getMethod())) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", request.getDataType());
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.getParams().getBytes("UTF-8"));
                }
            }
            // Even other 2xx codes such as 201 count as failures here.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                return body.toString("UTF-8");
            }
        } finally {
            // Runs on success and on every exception, so the connection is released either way.
            connection.disconnect();
        }
    }
}
