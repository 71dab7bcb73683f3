package com.fendalia.start.actions;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.fendalia.start.HostAction;
import com.fendalia.start.StartContext;

import org.json.JSONObject;

/** {"host": "InstallApp", "package": "com.tencent.mm"}: another app (WeChat, Lark, WeWork, Douyin...) is now on the device. */
public class InstallApp implements HostAction {
    @Override
    public void run(StartContext ctx, JSONObject step) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = step.getString("package");
        shadowOf(ctx.app.getPackageManager()).installPackage(info);
        ctx.out.println("installed " + info.packageName);
    }
}
