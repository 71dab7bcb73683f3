#!/bin/bash
# Unzips each copied AAR: classes.jar (and its libs/*.jar) into classes/, res/ and the
# manifest into aars/<name>/, for aapt. Plain jars are unzipped into classes/ too.
set -e
target="$1"
cd "$target"
mkdir -p classes aars
for f in deps/*.aar; do
  name=$(basename "$f" .aar)
  d="aars/$name"
  if [ ! -d "$d" ]; then
    mkdir -p "$d"
    unzip -qo "$f" -d "$d"
    # framework-res of Debian is API 29: aapt rejects android:lStar (API 31).
    # and aapt (1) knows <item type="id"/>, not <id/>.
    [ -f "$d/res/values/values.xml" ] && sed -i -e '/name="android:lStar"/d' \
      -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' "$d/res/values/values.xml"
  fi
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d classes -x 'META-INF/*'
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d classes -x 'META-INF/*'; done
done
for f in deps/*.jar; do unzip -qo "$f" -d classes -x 'META-INF/*' 'module-info.class'; done
exit 0
