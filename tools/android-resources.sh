#!/usr/bin/env bash
# Build step (run by the pom in generate-sources): unpacks the aar dependencies, puts their
# classes.jar on the class path (target/classes) and compiles the app's resources with Debian's
# aapt into R.java (for the app's package, every aar's package and the other R packages that the
# code imports) and into target/resources.ap_, which Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/generated-sources/r
for f in $T/aar-files/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$f" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*' || true; fi
  fi
done
# aars that only the tests use (Robolectric's androidx.test) go to the test class path.
mkdir -p $T/test-classes
for f in $T/aar-test-files/*.aar; do
  [ -f "$f" ] || continue
  d=$T/aar-test/$(basename "$f" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$f" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $T/test-classes -x 'META-INF/*' || true; fi
  fi
done
# R packages the project's own code imports besides its main one.
packages="com.yahoo.mobile.client.android.fuji:com.yahoo.mobile.client.android.libs.customviews"
packages="$packages:com.yahoo.mobile.client.android.libs.yapps:com.yahoo.mobile.client.android.library"
packages="$packages:com.yahoo.mobile.client.android.libs.telephony:com.yahoo.mobile.client.android.libs.network"
packages="$packages:com.yahoo.mobile.client.android.libs.camera:com.yahoo.mobile.client.android.libs.account"
packages="$packages:com.yahoo.mobile.client.android.account"
res_args=()
for d in $T/aar/*/; do
  case "$d" in *actionbarsherlock*) continue;; esac  # its attrs clash with appcompat's
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && packages="$packages:$p"
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  --extra-packages "$packages" \
  -J $T/generated-sources/r \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" \
  -A src/main/assets \
  -I "$FRAMEWORK" \
  -F $T/resources.ap_ 2>&1 | grep -v 'libpng warning' || true
test -f $T/resources.ap_ -a $T/resources.ap_ -nt src/main/AndroidManifest.xml
# aapt writes a Manifest.java for each R package when the manifest declares permissions; the
# project holds its own Manifest classes in some of those packages: theirs stand.
for m in $(cd $T/generated-sources/r && find . -name Manifest.java); do
  if [ -f "src/main/java/$m" ]; then rm -f "$T/generated-sources/r/$m"; fi
done
