#!/bin/sh
# Unpacks the AARs, puts their classes in target/classes, makes the keystore of the stub
# server and runs Debian's aapt to make R for the app and every library package.
set -e
T="$1"
cd "$T/aar"
RES=""; PKGS="com.app.codev.mylibrary:com.app.codev.myplayer"
for f in *.aar; do
  d="${f%.aar}"
  [ -d "$d" ] || { mkdir -p "$d"; unzip -qo "$f" -d "$d"; }
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*'
  [ -d "$d/res" ] && RES="$RES -S $T/aar/$d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$p" ] && PKGS="$PKGS:$p"
done
cd "$2"
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  -F "$T/resources.ap_" --extra-packages "$PKGS"
[ -f "$T/stub.jks" ] || keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
  -dname CN=localhost -ext SAN=ip:127.0.0.1,dns:localhost -keystore "$T/stub.jks" \
  -storepass changeit -keypass changeit >/dev/null 2>&1
