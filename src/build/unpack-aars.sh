#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin:copy-dependencies put into <dir>/aar-files and
# <dir>/test-aar-files (the dependency plugin cannot unpack them itself: "No such archiver: 'aar'").
#  - each AAR -> <dir>/aars/<groupId>.<artifactId>/ (res/, AndroidManifest.xml, R.txt, classes.jar, libs/)
#  - classes.jar + libs/*.jar of main AARs -> <dir>/classes
#  - classes.jar + libs/*.jar of test AARs -> <dir>/test-classes
# Usage: unpack-aars.sh <build-dir>
set -euo pipefail
TARGET=$1
extract() {   # extract <zip> <into-dir>
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}
explode() {   # explode <aar-files dir> <aars dir> <classes dir>
  local from=$1 to=$2 classes=$3 f name dir j
  mkdir -p "$to" "$classes"
  shopt -s nullglob
  for f in "$from"/*.aar; do
    name=$(basename "$f" .aar)
    dir="$to/$name"
    rm -rf "$dir"; mkdir -p "$dir"
    extract "$f" "$dir"
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$j" ] && extract "$j" "$classes"
    done
  done
  rm -f "$classes/META-INF/MANIFEST.MF"
}
explode "$TARGET/aar-files" "$TARGET/aars" "$TARGET/classes"
# Both floating-action-button libraries declare the enum attr fab_size (same values); aapt refuses a second
# enum definition, so the getbase copy refers to the clans one instead of redefining it.
getbase=$TARGET/aars/com.getbase.floatingactionbutton/res/values/values.xml
[ -f "$getbase" ] && sed -i 's|<attr format="enum" name="fab_size"><enum name="normal" value="0"/><enum name="mini" value="1"/></attr>|<attr name="fab_size"/>|' "$getbase"
explode "$TARGET/test-aar-files" "$TARGET/test-aars" "$TARGET/test-classes"
