#!/bin/bash
# Android build step, run by Maven in generate-sources: unpacks the AARs that Maven copied to
# $T/aars (classes onto the class path, res/ to aapt), links the app's resources with Debian's
# aapt into R.java and the resource apk that Robolectric reads, and builds the native library main.
set -euo pipefail
T="$1"; JH="$2"
BASE="$(cd "$(dirname "$0")/.." && pwd)"
FW=/usr/share/android-framework-res/framework-res.apk
# The app is always compiled whole: generated bindings/routes and old app classes go first.
rm -rf "$T/generated-sources/annotations" "$T/classes/com/galbevio" "$T/classes/com/alibaba/android/arouter/routes/ARouter\$\$"*app*
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/native"
RES=(); PKGS=()
for a in "$T"/aars/*.aar; do
    n=$(basename "$a" .aar); d="$T/aar/$n"
    if [ ! -d "$d" ]; then
        mkdir -p "$d"; unzip -q -o "$a" -d "$d"
        unzip -q -o "$d/classes.jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null
        for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes" -x 'META-INF/*' 2>/dev/null; done
    fi
    case "$n" in support-*|monitor-*|espresso-*) continue;; esac
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        RES+=(-S "$d/res")
        PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" "${RES[@]}" \
    -I "$FW" -J "$T/generated-sources/r" --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
    -F "$T/resources.apk"
gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" "$BASE/src/main/jni/main.c" -o "$T/native/libmain.so"
