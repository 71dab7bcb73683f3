/*
 * Carries the share SDK's HTTP traffic over plain HttpURLConnection. getHost gives the base URL.
 * executeGet and executePost each open a connection, apply a 3000 ms connect timeout and the
 * caller's read timeout, and read the whole response body as a String through readStream.
 * Failures, including error responses that make getInputStream throw, propagate to the caller as
 * exceptions.
 */
package com.fendalia.modules.commonservice.share.config;

import com.bytedance.ug.sdk.share.api.depend.IShareNetworkConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class ShareNetworkImpl implements IShareNetworkConfig {

    @Override
    public String getHost() {
        return "https://i.snssdk.com";
    }

    @Override
    public String executeGet(int timeOut, String url) throws Exception {
        URL turl = new URL(url);
        HttpURLConnection http = (HttpURLConnection) turl.openConnection();
        // The connect timeout is a fixed 3000 ms; the read timeout is the given timeOut in ms.
        http.setConnectTimeout(3000);
        // A timeOut of 0 means no read timeout at all, and a negative value makes setReadTimeout
        // throw IllegalArgumentException.
        http.setReadTimeout(timeOut);
        http.setRequestMethod("GET");
        http.setRequestProperty("Charset", "UTF-8");
        http.connect();
        try {
            InputStream inputStream = http.getInputStream();
            return readStream(inputStream);
        } finally {
            // disconnect runs even when reading fails.
            http.disconnect();
        }

    }

    @Override
    public String executePost(int timeOut, String url, JSONObject jsonObject) throws Exception {
        URL httpURL = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) httpURL.openConnection();
        connection.setRequestMethod("POST");
        // Redirects are not followed, so a 3xx response is not chased to its target.
        connection.setInstanceFollowRedirects(false);
        connection.setConnectTimeout(3000);
        connection.setReadTimeout(timeOut);
        connection.setRequestProperty("Charset", "UTF-8");
        connection.setRequestProperty("Content-Type", "application/json");
        String body = jsonObject.toString();
        PrintWriter writer = new PrintWriter(new OutputStreamWriter(connection.getOutputStream(), "utf-8"));
        // println adds a line separator after the JSON body. The writer is closed before the
        // response is read.
        writer.println(body);
        writer.flush();
        writer.close();
        try {
            InputStream inputStream = connection.getInputStream();
            return readStream(inputStream);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Reads 1024-byte chunks until read returns -1 at end of stream, then decodes with the
     * platform default charset, which is UTF-8 on Android.
     */
    private static String readStream(InputStream inputStream) throws Exception {
        byte[] bytes = new byte[1024];
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        int len = -1;
        while ((len = inputStream.read(bytes)) > 0) {
            outSteam.write(bytes, 0, len);
        }
        inputStream.close();
        return new String(outSteam.toByteArray());
    }

    @Override
    public int checkResponseException(Throwable throwable) {
        // Returns 0 for any throwable without inspecting it.
        return 0;
    }
}
