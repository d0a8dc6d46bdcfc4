#!/usr/bin/env bash
# Build step run by Maven (antrun, generate-sources): unpacks the AARs that Maven copied to
# target/aars, puts their classes into target/classes, patches their res for Debian's aapt 1,
# then links R and the resource table (target/resources.ap_) and writes Robolectric's
# test_config.properties. Usage: tools/aapt.sh <target dir> <framework-res.apk>
set -euo pipefail
t=$1; framework=$2
a="$t/aar"; r="$t/generated-sources/r"
rm -rf "$a" "$r"; mkdir -p "$a" "$r" "$t/classes" "$t/test-classes"
res=(); pkgs=()
for f in "$t"/aars/*.aar; do
  d="$a/$(basename "$f" .aar)"; unzip -qo "$f" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$t/classes"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr) format="[^"]*" (name="android:)#\1 \2#g' \
      -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g' {} +
    find "$d/res" -name '*.xml' -not -path '*/values*' -exec sed -i -e 's#="@id/#="@+id/#g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# Robolectric brings androidx.test:monitor as an AAR: its classes go onto the test class path
for f in "$t"/test-aars/*.aar; do
  if [ -f "$f" ]; then
    rm -rf "$t/test-aar"; unzip -qo "$f" classes.jar -d "$t/test-aar"
    unzip -qo "$t/test-aar/classes.jar" -d "$t/test-classes"
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I "$framework" -S src/main/res "${res[@]}" "${assets[@]}" --extra-packages "$extra" \
  -J "$r" -F "$t/resources.ap_"
mkdir -p "$t/test-classes/com/android/tools"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.gardeza.countit\n' \
  "$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > "$t/test-classes/com/android/tools/test_config.properties"
