// Stand-in for the maker's resource-package server (not fetched): a small HTTP server on loopback
// that serves a package folder laid out as <folder>/<channel>/<version>.zip. GET /check?channels=a,b
// answers {"a":{"version":N,"url":"/a/N.zip"}} with each channel's highest version; GET /a/N.zip
// sends that zip. A missing folder answers 500.
package com.bytedance.geckox.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GeckoPackageServer {
    private static final Pattern PACKAGE = Pattern.compile("/([\\w-]+)/(\\d+)\\.zip");
    private static final Map<File, GeckoPackageServer> sServed = new HashMap<>();

    private final File mRoot;
    private final ServerSocket mSocket;

    /**
     * Serves root on the given loopback port (0: any free port).
     */
    public GeckoPackageServer(File root, int port) throws IOException {
        mRoot = root;
        mSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "gecko-package-server");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Serves the folder once per process and returns its loopback URL.
     */
    public static synchronized String serve(File root) throws IOException {
        GeckoPackageServer server = sServed.get(root);
        if (server == null) {
            server = new GeckoPackageServer(root, 0);
            sServed.put(root, server);
        }
        return server.getUrl();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + mSocket.getLocalPort() + "/";
    }

    private void serve() {
        while (!mSocket.isClosed()) {
            try (Socket socket = mSocket.accept()) {
                handle(socket);
            } catch (IOException ignored) {
            }
        }
    }

    private void handle(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        String requestLine = in.readLine();
        String header;
        while ((header = in.readLine()) != null && !header.isEmpty()) {
            // headers are not needed
        }
        int code = 404;
        String type = "text/plain";
        byte[] body = "not found".getBytes(StandardCharsets.UTF_8);
        String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
        if (parts.length >= 2) {
            URI uri = URI.create(parts[1]);
            Matcher matcher = PACKAGE.matcher(uri.getPath());
            if ("/check".equals(uri.getPath())) {
                if (mRoot.isDirectory()) {
                    code = 200;
                    type = "application/json";
                    body = check(uri.getRawQuery()).getBytes(StandardCharsets.UTF_8);
                } else {
                    code = 500;
                    body = ("no package folder " + mRoot).getBytes(StandardCharsets.UTF_8);
                }
            } else if (matcher.matches()) {
                File zip = new File(new File(mRoot, matcher.group(1)), matcher.group(2) + ".zip");
                if (zip.isFile()) {
                    code = 200;
                    type = "application/zip";
                    body = Files.readAllBytes(zip.toPath());
                }
            }
        }
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
    }

    private String check(String query) throws IOException {
        StringBuilder json = new StringBuilder("{");
        String channels = "";
        for (String param : query == null ? new String[0] : query.split("&")) {
            if (param.startsWith("channels=")) {
                channels = URLDecoder.decode(param.substring("channels=".length()), "UTF-8");
            }
        }
        for (String channel : channels.split(",")) {
            File[] zips = channel.matches("[\\w-]+") ? new File(mRoot, channel).listFiles() : null;
            long latest = -1;
            for (File zip : zips == null ? new File[0] : zips) {
                Matcher matcher = PACKAGE.matcher("/" + channel + "/" + zip.getName());
                if (matcher.matches()) {
                    latest = Math.max(latest, Long.parseLong(matcher.group(2)));
                }
            }
            if (latest >= 0) {
                json.append(json.length() > 1 ? "," : "").append('"').append(channel).append("\":{\"version\":")
                        .append(latest).append(",\"url\":\"/").append(channel).append('/').append(latest).append(".zip\"}");
            }
        }
        return json.append('}').toString();
    }
}
