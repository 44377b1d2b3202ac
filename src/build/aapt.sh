#!/bin/bash
# Runs Debian's aapt over the app's res and the unpacked AARs' res.
# Writes R.java for the app package, every AAR package and the extra packages given as $3,
# and a binary resource apk (resources.arsc, compiled res, binary manifest, assets) for Robolectric.
# Usage: aapt.sh <basedir> <build-dir> <extra-packages colon-separated>
set -euo pipefail
BASEDIR=$1
TARGET=$2
EXTRA=${3:-}
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
shopt -s nullglob

res_args=(-S "$BASEDIR/src/main/res")   # the app's res first: the left-most -S wins
pkgs=()
for aar in "$TARGET"/aars/*/; do
  aar=${aar%/}
  if [ -d "$aar/res" ] && [ -n "$(find "$aar/res" -type f -print -quit)" ]; then
    res_args+=(-S "$aar/res")
  fi
  if [ -f "$aar/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
[ -n "$EXTRA" ] && IFS=: read -r -a more <<<"$EXTRA" && pkgs+=("${more[@]}")
extra_packages=$(printf '%s\n' "${pkgs[@]}" | grep -vx 'tv.daldatro.mobile.b' | sort -u | paste -sd: -)

asset_args=()
[ -d "$BASEDIR/src/main/assets" ] && asset_args+=(-A "$BASEDIR/src/main/assets")
for a in "$TARGET"/aars/*/assets; do
  [ -n "$(find "$a" -type f -print -quit)" ] && asset_args+=(-A "$a")
done

mkdir -p "$TARGET/generated-sources/r"
cmd=(aapt package -f -m
  --auto-add-overlay
  -M "$BASEDIR/src/main/AndroidManifest.xml"
  "${res_args[@]}"
  "${asset_args[@]}"
  -I "$FRAMEWORK_RES"
  -J "$TARGET/generated-sources/r"
  --extra-packages "$extra_packages"
  -F "$TARGET/app-resources.ap_")
printf '%q ' "${cmd[@]}" > "$TARGET/aapt-command.txt"; echo >> "$TARGET/aapt-command.txt"
"${cmd[@]}"
