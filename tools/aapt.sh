#!/usr/bin/env bash
# Build step run by Maven (generate-sources), after the AARs are copied to target/aars:
# unzips each AAR's classes into target/classes, adapts the AARs' resources to Debian's old
# aapt and links them with the app's into R sources and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/aar-ids" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/aar-ids/values" "$T/classes" "$T/generated-sources/r"
res=()
pkgs=()
for f in "$T"/aars/*.aar; do
    d="$T/aar/$(basename "$f" .aar)"
    unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
# Old aapt: <id name=.../> is written as <item type="id" .../>, and attributes of the
# android namespace inside declare-styleable take no format.
find "$T/aar" -path '*/res/values*' -name '*.xml' -exec sed -i \
    -e 's/<id name=/<item type="id" name=/g' \
    -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' \
    -e 's/<attr format="[^"]*" \(name="android:\)/<attr \1/g' {} +
# Every @+id/ of the AARs is declared once, since some layouts refer to ids defined later.
{
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    grep -rhoE '@\+id/[A-Za-z0-9_]+' "$T"/aar/*/res | sort -u | sed 's|@+id/\(.*\)|    <item type="id" name="\1"/>|'
    echo '</resources>'
} > "$T/aar-ids/values/ids.xml"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
    -S src/main/res "${res[@]}" -S "$T/aar-ids" \
    -J "$T/generated-sources/r" --custom-package com.orinexet.orthodoxy \
    --extra-packages "$extra" -F "$T/resources.ap_"
