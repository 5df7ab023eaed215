#!/bin/sh
# Runs in generate-sources, after maven-dependency-plugin copied every AAR to target/aar.
# 1. puts each AAR's classes.jar (and libs/*.jar) into target/classes (= compile + test class path)
# 2. compiles app + AAR resources and assets with aapt v1 into target/resources.ap_ (read by Robolectric)
#    and generates R.java for the app and for every AAR package that has resources.
set -e
cd "$(dirname "$0")"
RES= PKGS=
# aapt takes one asset folder: the app's assets and each AAR's (pdfbox-android's fonts) merged.
rm -rf target/assets && mkdir -p target/assets
for aar in target/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && unzip -q "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d target/classes
  done
  [ -d "$d/assets" ] && cp -r "$d/assets/." target/assets/
  [ -d "$d/res" ] && RES="$RES -S $d/res"
  [ -s "$d/R.txt" ] && PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done
[ -d src/main/assets ] && cp -r src/main/assets/. target/assets/
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES -A target/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "${PKGS#:}" -J target/generated-sources/r -F target/resources.ap_
# The first commit holds the Manifest class (the app's own permission) that aapt also writes.
rm -f target/generated-sources/r/com/fennolix/kdk/Manifest.java
