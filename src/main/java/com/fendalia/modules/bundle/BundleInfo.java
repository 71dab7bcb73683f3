/*
 * Holds bundle metadata (an app name, a gecko version string and a Manifest) and converts it to
 * and from JSON. create parses a JSON string whose manifest field is read as text and parsed
 * again, returning null instead of throwing on a missing field or parse error. Manifest keeps
 * typed fields for the values it reads, plus infoMap, a string copy of every raw key. toJson and
 * toWritableMap emit only infoMap, so unknown keys survive a round trip. copy gives a new
 * BundleInfo with its own Manifest and infoMap.
 */
package com.fendalia.modules.bundle;

import android.text.TextUtils;

import com.fendalia.modules.interfaces.IJson;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class BundleInfo implements IJson {
    private String app;
    private String geckoVersion;
    private Manifest manifest;

    /**
     * Used only by create and copy, which fill the fields directly.
     */
    private BundleInfo() {
    }

    public BundleInfo(String app, String geckoVersion, Manifest manifest) {
        this.app = app;
        this.geckoVersion = geckoVersion;
        this.manifest = manifest;
    }

    public BundleInfo copy() {
        BundleInfo bundleInfo = new BundleInfo();
        bundleInfo.app = this.app;
        bundleInfo.geckoVersion = this.geckoVersion;
        // Needs a non-null manifest; create never returns a bundle without one, but the public
        // constructor accepts null.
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

    public static BundleInfo create(final String jsonStr) {
        // Null or empty input returns null immediately.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }

        BundleInfo bundleInfo = new BundleInfo();
        try {
            final JSONObject bundleInfoJsonObjet = new JSONObject(jsonStr);
            bundleInfo.app = bundleInfoJsonObjet.getString("app");
            bundleInfo.geckoVersion = bundleInfoJsonObjet.getString("geckoVersion");
            // getString yields the manifest as text, which Manifest.create parses again; toJson
            // writes it back as a string, so the two match.
            bundleInfo.manifest = Manifest.create(bundleInfoJsonObjet.getString("manifest"));
        } catch (Throwable e) {
            bundleInfo = null;
        }

        // A manifest that failed to parse invalidates the whole bundle, since Manifest.create
        // returns null rather than throwing.
        if (null == bundleInfo
                || bundleInfo.manifest == null) {
            return null;
        }
        return bundleInfo;
    }

    @Override
    public String toJson() {
        // A failed put is only printed, so the result may lack fields; manifest must be non-null
        // here.
        final JSONObject bundleInfoJsonObject = new JSONObject();
        try {
            bundleInfoJsonObject.put("app", app);
            bundleInfoJsonObject.put("geckoVersion", geckoVersion);
            // Stored as an escaped JSON string, matching what create reads back.
            bundleInfoJsonObject.put("manifest", manifest.toJson());
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return bundleInfoJsonObject.toString();
    }

    public static class Manifest implements IJson {
        private String baseVersion;
        private String bundleVersion;
        private String name;
        private String hash;
        private String applyCommonHash;
        private String applyCommonVersion;
        private String sourceFrom;

        /**
         * Every raw key of the parsed JSON with its value as a string, plus source_from; this map
         * is the only data toJsonObject and toWritableMap write out.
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
            // A new HashMap, so changes to the copy's map do not reach the original.
            manifest.infoMap = new HashMap<>(this.infoMap);

            return manifest;
        }

        public static Manifest create(final String jsonStr) {
            if (TextUtils.isEmpty(jsonStr)) {
                return null;
            }
            Manifest manifest = null;
            try {
                // Parse errors are swallowed and give null.
                manifest = Manifest.create(new JSONObject(jsonStr));
            } catch (Throwable e) {
            }
            return manifest;
        }

        public static Manifest create(final JSONObject jsonObject) {
            Manifest manifest = new Manifest();
            try {
                // version is optional and becomes an empty string when absent, while
                // bundle_version, name and hash are required; a missing required key throws into
                // the catch below.
                manifest.baseVersion = jsonObject.optString("version");
                manifest.bundleVersion = jsonObject.getString("bundle_version");
                manifest.name = jsonObject.getString("name");
                manifest.hash = jsonObject.getString("hash");
                // A manifest not named "common" must also carry the common hash and version it
                // applies to; the common manifest itself skips them.
                if (!"common".equals(manifest.name)) {
                    manifest.applyCommonHash = jsonObject.getString("apply_common_hash");
                    manifest.applyCommonVersion = jsonObject.getString("apply_common_version");
                }

                // 默认来源为 gecko
                manifest.sourceFrom = jsonObject.optString("source_from", "gecko");

                // Non-string values are stored through String.valueOf, so the number 3 becomes "3"
                // and a nested object becomes its JSON text. After the loop, source_from is
                // overwritten with the resolved value, so an absent key shows as "gecko".
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    manifest.infoMap.put(key, String.valueOf(jsonObject.get(key)));
                }

                // 添加来源信息
                manifest.infoMap.put("source_from", manifest.sourceFrom);
            } catch (Throwable e) {
                // Any missing required key discards the whole manifest.
                manifest = null;
            }
            return manifest;
        }

        /**
         * Values come out as strings even if the input held numbers, e.g. "3" rather than 3.
         */
        public JSONObject toJsonObject() {
            final JSONObject jsonObject = new JSONObject();
            try {
                for (Map.Entry<String, String> entry :
                        infoMap.entrySet()) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        public String toJson() {
            return this.toJsonObject().toString();
        }

        /**
         * Same string-only content as toJsonObject, in a form that can be passed to JavaScript.
         */
        public WritableMap toWritableMap() {
            final WritableMap map = Arguments.createMap();
            try {
                for (Map.Entry<String, String> entry :
                        infoMap.entrySet()) {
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
}
