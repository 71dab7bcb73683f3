// Stand-in for the gecko SDK's client (maker's SDK, not fetched): asks the resource-package server
// named by the system property "geckox.server" (a loopback URL, or a package folder that
// GeckoPackageServer then serves on loopback) for each channel's newest version, downloads the zip
// with OkHttp and activates it by unzipping it into <rootDir>/<accessKey>/<channel>/<version>/.
package com.bytedance.geckox;

import com.bytedance.geckox.model.UpdatePackage;
import com.bytedance.geckox.server.GeckoPackageServer;
import com.bytedance.geckox.utils.ResLoadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class GeckoClient {
    public static final String SERVER_PROPERTY = "geckox.server";

    private final File mRootDir;
    private final String mAccessKey;
    private final OkHttpClient mHttpClient = new OkHttpClient();

    public GeckoClient(File rootDir, String accessKey) {
        mRootDir = rootDir;
        mAccessKey = accessKey;
    }

    /**
     * The packages the server holds that are newer than the activated ones.
     */
    public List<UpdatePackage> checkUpdate(List<String> channels) throws Exception {
        HttpUrl server = serverUrl();
        HttpUrl url = server.newBuilder().addPathSegment("check")
                .addQueryParameter("channels", String.join(",", channels)).build();
        List<UpdatePackage> packages = new ArrayList<>();
        try (Response response = mHttpClient.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("check update failed: HTTP " + response.code());
            }
            JSONObject result = new JSONObject(response.body().string());
            for (String channel : channels) {
                JSONObject item = result.optJSONObject(channel);
                if (item == null) {
                    continue;
                }
                long version = item.getLong("version");
                Long local = ResLoadUtils.getLatestChannelVersion(mRootDir, mAccessKey, channel);
                if (local == null || version > local) {
                    packages.add(new UpdatePackage(channel, version, server.resolve(item.getString("url")).toString()));
                }
            }
        }
        return packages;
    }

    public File download(UpdatePackage updatePackage) throws IOException {
        File zip = new File(channelDir(updatePackage), updatePackage.getVersion() + ".zip");
        zip.getParentFile().mkdirs();
        Request request = new Request.Builder().url(updatePackage.getUrl()).build();
        try (Response response = mHttpClient.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("download failed: HTTP " + response.code());
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(zip)) {
                copy(in, out);
            }
        }
        return zip;
    }

    /**
     * Unzips the downloaded package beside its final folder, then renames it into place.
     */
    public File activate(UpdatePackage updatePackage, File zip) throws IOException {
        File dir = new File(ResLoadUtils.getChannelPath(mRootDir, mAccessKey, updatePackage.getChannel(), updatePackage.getVersion()));
        File tmp = new File(dir.getPath() + ".tmp");
        try {
            int count = 0;
            try (ZipInputStream zis = new ZipInputStream(new java.io.FileInputStream(zip))) {
                ZipEntry entry;
                while ((entry = zis.getNextEntry()) != null) {
                    File file = new File(tmp, entry.getName());
                    count++;
                    if (entry.isDirectory()) {
                        file.mkdirs();
                        continue;
                    }
                    file.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(file)) {
                        copy(zis, out);
                    }
                }
            }
            if (count == 0) {
                throw new IOException("package " + zip.getName() + " is not a zip or is empty");
            }
            if (!tmp.renameTo(dir)) {
                throw new IOException("cannot activate " + dir);
            }
            return dir;
        } finally {
            delete(tmp);
            zip.delete();
        }
    }

    private File channelDir(UpdatePackage updatePackage) {
        return new File(new File(mRootDir, mAccessKey), updatePackage.getChannel());
    }

    private static HttpUrl serverUrl() throws IOException {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            throw new IOException("no resource-package server set (" + SERVER_PROPERTY + ")");
        }
        if (!server.startsWith("http")) {
            server = GeckoPackageServer.serve(new File(server));
        }
        return HttpUrl.get(server);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
