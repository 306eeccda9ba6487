#!/bin/bash
# Unpacks each AAR of target/aar, puts its classes into target/classes and makes R for the
# app, its two library packages and each AAR's package with Debian's aapt.
# Arguments: aar folder, classes folder, target folder, framework-res.apk
set -e
AARS="$1"; CLASSES="$2"; TARGET="$3"; FRAMEWORK="$4"
mkdir -p "$CLASSES" "$TARGET/generated-sources/r"
RES_ARGS=(); PACKAGES="com.hr.lib:com.hr.yjretail.orderlib"
for aar in "$AARS"/*.aar; do
    dir="${aar%.aar}"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$CLASSES" -x 'META-INF/*'
        done
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        RES_ARGS+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        PACKAGES="$PACKAGES:$pkg"
    fi
done
aapt package -f -m --auto-add-overlay -J "$TARGET/generated-sources/r" \
    -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" -A src/main/assets \
    -I "$FRAMEWORK" --extra-packages "$PACKAGES" -F "$TARGET/resources.ap_"
