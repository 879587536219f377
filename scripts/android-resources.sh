#!/bin/sh
# Puts the AARs' classes on the class paths and makes R and the resources apk with Debian's aapt.
# Run by Maven in generate-sources, after copy-dependencies has put the AARs in target/aar.
set -e
T=target
rm -rf $T/aar-x
mkdir -p $T/aar-x $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/r-new
RES=""
PKGS=""
for scope in main test; do
    [ $scope = main ] && out=$T/classes || out=$T/test-classes
    for aar in $T/aar/$scope/*.aar; do
        [ -f "$aar" ] || continue
        d=$T/aar-x/$(basename "$aar" .aar)
        unzip -q -o "$aar" -d "$d"
        for jar in "$d/classes.jar" "$d"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
        done
        [ $scope = main ] || continue
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
        case ":$PKGS:" in *":$pkg:"*) ;; *) PKGS="${PKGS:+$PKGS:}$pkg" ;; esac
        # AndroidX resources clash with the support library's attrs: their R is still generated
        case "$pkg" in androidx.*) continue ;; esac
        [ -d "$d/res" ] && RES="$RES -S $d/res"
    done
    rm -f $out/META-INF/MANIFEST.MF
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk --custom-package com.dallaria.tus \
    --extra-packages "$PKGS" -J $T/r-new -F $T/resources.ap_
# Only changed R files are copied, so javac does not recompile everything on each build
(cd $T/r-new && find . -name R.java) | while read -r f; do
    mkdir -p "$(dirname "$T/generated-sources/r/$f")"
    cmp -s "$T/r-new/$f" "$T/generated-sources/r/$f" || cp "$T/r-new/$f" "$T/generated-sources/r/$f"
done
here=$(pwd)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.dallaria.tus\n' \
    "$here/src/main/AndroidManifest.xml" "$here/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
