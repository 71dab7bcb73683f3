package com.fendalia.start.actions;

import com.bytedance.geckox.GeckoClient;
import com.bytedance.geckox.server.GeckoPackageServer;
import com.fendalia.start.HostAction;
import com.fendalia.start.StartContext;

import java.io.File;

import org.json.JSONObject;

/**
 * {"host": "GeckoServer", "folder": "packages", "port": 8766}: serves a package folder
 * (<channel>/<version>.zip) on a loopback port ("port", default any free one) and points the gecko
 * stand-in at it. The app checks for updates itself (device registration, coming back to the app:
 * host LeaveAndReturn).
 */
public class GeckoServer implements HostAction {
    @Override
    public void run(StartContext ctx, JSONObject step) throws Exception {
        File folder = ctx.file(step.getString("folder"));
        String url = new GeckoPackageServer(folder, step.optInt("port", 0)).getUrl();
        System.setProperty(GeckoClient.SERVER_PROPERTY, url);
        ctx.out.println("resource-package server " + url + " serves " + folder);
    }
}
