/*
 * Holds the record of one downloaded React Native bundle: its app key, the version of the
 * delivered package and its parsed manifest, and converts that record to and from a JSON string.
 * The nested Manifest parses manifest JSON into a few required typed fields and also keeps a
 * string copy of every key in infoMap, and toJson and toWritableMap emit only infoMap.
 * BundleInfo.create parses the outer object and then hands its manifest field, itself JSON text,
 * to Manifest.create. Any parse failure or missing required key yields null instead of an
 * exception. copy duplicates both levels, so the copy gets its own infoMap.
 */
package com.fendalia.Native.bundle;

import android.text.TextUtils;

import com.fendalia.Native.interfaces.IJson;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 下发的bundle文件信息
 *
 * 例如：{"app":"a","geckoVersion":"1600000000","manifest":"{...}"}
 *
 */
public class BundleInfo implements IJson {

    /**
     * Parsed manifest of one bundle. The constructor is private, so instances come only from
     * create or copy.
     */
    public static class Manifest implements IJson {

        /**
         * Read with optString, so it is an empty string when "version" is absent, never null.
         */
        private String baseVersion;

        private String bundleVersion;

        private String name;

        private String hash;

        private String applyCommonHash;

        private String applyCommonVersion;

        /**
         * Defaults to "gecko" when the source JSON has no source_from key.
         */
        private String sourceFrom;

        /**
         * Every top-level key of the source JSON as a string, plus source_from. Only this map, and
         * not the typed fields, is serialized back out.
         */
        private Map<String, String> infoMap = new HashMap<>();

        private Manifest() {
        }

        public Manifest copy() {
            Manifest manifest = new Manifest();
            manifest.baseVersion = this.baseVersion;
            manifest.bundleVersion = this.bundleVersion;
            manifest.name = this.name;
            manifest.hash = this.hash;
            manifest.applyCommonHash = this.applyCommonHash;
            manifest.applyCommonVersion = this.applyCommonVersion;
            manifest.sourceFrom = this.sourceFrom;
            // A new map, so later puts on either copy do not show up in the other.
            manifest.infoMap = new HashMap<>(this.infoMap);
            return manifest;
        }

        /**
         * Returns null for null or empty text, for text that is not a JSON object, or when the
         * object lacks a required key.
         */
        public static Manifest create(String manifestJSON) {
            if (TextUtils.isEmpty(manifestJSON)) {
                return null;
            }

            Manifest manifest = null;
            try {
                manifest = create(new JSONObject(manifestJSON));
            } catch (Throwable e) {
                // ignore
            }
            return manifest;
        }

        /**
         * Required keys are bundle_version, name and hash, plus apply_common_hash and
         * apply_common_version unless name is "common". getString throws when one is missing, the
         * flag is set and null is returned. For example
         * {"name":"a","bundle_version":"1.0.3","hash":"h"} gives null, because a non-common bundle
         * needs apply_common_hash.
         */
        public static Manifest create(JSONObject json) {
            Manifest result = new Manifest();
            boolean catchException = false;
            try {
                result.baseVersion = json.optString("version");
                result.bundleVersion = json.getString("bundle_version");
                result.name = json.getString("name");
                result.hash = json.getString("hash");

                // The common manifest leaves applyCommonHash and applyCommonVersion null.
                if (!"common".equals(result.name)) {
                    // 普通业务包中的apply_common_hash和apply_common_version都是必要参数
                    result.applyCommonHash = json.getString("apply_common_hash");
                    result.applyCommonVersion = json.getString("apply_common_version");
                }

                result.sourceFrom = json.optString("source_from", "gecko");

                Iterator<String> iterator = json.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // String.valueOf stores numbers and nested objects as their text; a number 3
                    // becomes "3".
                    result.infoMap.put(key, String.valueOf(json.get(key)));
                }
                // Written after the copy loop, so the map always holds source_from, using the
                // default when the key was absent.
                result.infoMap.put("source_from", result.sourceFrom);
            } catch (Throwable e) {
                catchException = true;
            }
            return catchException ? null : result;
        }

        /**
         * Every value goes back out as a string, so a nested object read by create comes out as a
         * quoted string rather than an object.
         */
        public JSONObject toJsonObject() {
            JSONObject json = new JSONObject();
            try {
                for (Map.Entry<String, String> entry : this.infoMap.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }

        @Override
        public String toJson() {
            return this.toJsonObject().toString();
        }

        /**
         * Builds a React Native bridge map with every infoMap entry as a string value.
         */
        public WritableMap toWritableMap() {
            WritableMap map = Arguments.createMap();
            try {
                for (Map.Entry<String, String> entry : this.infoMap.entrySet()) {
                    map.putString(entry.getKey(), entry.getValue());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return map;
        }

        public String getBaseVersion() {
            return baseVersion;
        }

        public String getBundleVersion() {
            return bundleVersion;
        }

        public String getName() {
            return name;
        }

        public String getHash() {
            return hash;
        }

        public String getApplyCommonHash() {
            return applyCommonHash;
        }

        public String getApplyCommonVersion() {
            return applyCommonVersion;
        }
    }

    /**
     * Key under which BundleManager stores this record; it is also the name of the app's
     * directory.
     */
    private String app;

    /**
     * Version of the delivered package; BundleManager uses it as the name of the version directory
     * holding the copied files.
     */
    private String geckoVersion;

    private Manifest manifest;

    private BundleInfo() {

    }

    public BundleInfo(String app, String geckoVersion, Manifest manifest) {
        this.app = app;
        this.geckoVersion = geckoVersion;
        this.manifest = manifest;
    }

    /**
     * Needs a non-null manifest. Records from create always have one, but the public constructor
     * accepts any value.
     */
    public BundleInfo copy() {
        BundleInfo bundleInfo = new BundleInfo();
        bundleInfo.app = this.app;
        bundleInfo.geckoVersion = this.geckoVersion;
        bundleInfo.manifest = this.manifest.copy();
        return bundleInfo;
    }

    public String getApp() {
        return app;
    }

    public String getGeckoVersion() {
        return geckoVersion;
    }

    public Manifest getManifest() {
        return manifest;
    }

    /**
     * Expects the keys app, geckoVersion and manifest, where manifest holds JSON text as written
     * by toJson.
     */
    public static BundleInfo create(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        BundleInfo bundleInfo = new BundleInfo();
        boolean catchException = false;
        try {
            JSONObject jsonObject = new JSONObject(json);
            bundleInfo.app = jsonObject.getString("app");
            bundleInfo.geckoVersion = jsonObject.getString("geckoVersion");
            bundleInfo.manifest = Manifest.create(jsonObject.getString("manifest"));
        } catch (Throwable e) {
            catchException = true;
        }
        // Also returns null when the outer JSON parsed but the manifest text did not.
        return catchException || bundleInfo.manifest == null ? null : bundleInfo;
    }

    /**
     * The manifest is nested as a JSON string rather than an object, which is the form create
     * reads back.
     */
    @Override
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("app", app);
            jsonObject.put("geckoVersion", geckoVersion);
            jsonObject.put("manifest", manifest.toJson());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

}
