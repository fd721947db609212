#!/usr/bin/env bash
# Build step run by Maven at generate-sources (see pom.xml):
# unpacks the support-library AARs that Maven copied to target/aars, puts their classes on the
# class path (target/classes; the test-only AARs go to target/aar-test-classes), and runs Debian's
# aapt over the app's res/ and the AARs' res/ to make R.java for every package and target/res.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar" "$T/classes" "$T/aar-test-classes" "$T/generated-sources/aapt"

for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/${name%-[0-9]*}"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  case "$name" in
    monitor-*|espresso-*) dest="$T/aar-test-classes" ;;
    *) dest="$T/classes" ;;
  esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
  done
done

res_args=()
for lib in design appcompat-v7 recyclerview-v7 transition support-media-compat support-compat; do
  res_args+=(-S "$T/aar/$lib/res")
done

packages=android.support.v7.appcompat:android.support.design:android.support.v7.recyclerview
packages=$packages:android.support.transition:android.support.compat:android.support.mediacompat
packages=$packages:android.support.coreui:android.support.coreutils:android.support.fragment
packages=$packages:android.support.v4:android.support.graphics.drawable
packages=$packages:android.support.graphics.drawable.animated:android.arch.lifecycle
packages=$packages:android.support.multidex:net.galdero.arriviewfinderfree

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$FRAMEWORK" --extra-packages "$packages" \
  -J "$T/generated-sources/aapt" -F "$T/res.ap_"
