package com.fendalia.start.actions;

import com.bytedance.geckox.GeckoClient;
import com.bytedance.geckox.server.GeckoPackageServer;
import com.fendalia.modules.gecko.GeckoManager;
import com.fendalia.start.HostAction;
import com.fendalia.start.StartContext;

import java.io.File;

import org.json.JSONObject;

/**
 * {"host": "GeckoServer", "folder": "packages"}: points the gecko stand-in at a package folder
 * (<channel>/<version>.zip, served on loopback), then checks for updates as MainActivity does on
 * resume, and waits ("wait", 2000 ms) for the download.
 */
public class GeckoServer implements HostAction {
    @Override
    public void run(StartContext ctx, JSONObject step) throws Exception {
        File folder = ctx.file(step.getString("folder"));
        System.setProperty(GeckoClient.SERVER_PROPERTY, folder.getAbsolutePath());
        ctx.out.println("resource-package server " + GeckoPackageServer.serve(folder) + " serves " + folder);
        GeckoManager.getInstance().checkUpdate();
        ctx.idle(step.optLong("wait", 2000));
    }
}
