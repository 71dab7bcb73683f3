#!/bin/bash
# aapt makes R for com.fendalia and for each AAR's package (plus the JS libraries' packages
# that keep their own R, and the share SDK's Feishu channel module), and the resource apk that Robolectric reads.
set -e
root="$1"; aars="$2"; target="$3"
gen="$target/generated-sources/r"; cfg="$target/generated-test-resources/com/android/tools"
mkdir -p "$gen" "$cfg"
args=(); pkgs="com.mimerel.rn.watermark:com.bytedance.share_channel_feishu"
for d in "$aars"/*/; do
  [ -d "$d/res" ] && args+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -d "$d/res" ] && [ -n "$p" ] && pkgs="$pkgs:$p"
done
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" "${args[@]}" -A "$root/src/main/assets" \
  --extra-packages "$pkgs" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$target/resources.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
  "$root/src/main/AndroidManifest.xml" "$target/resources.ap_" > "$cfg/test_config.properties"
