#!/usr/bin/env bash
# Maven's generate-sources step: unpacks the Android libraries that the pom copied to target/libs,
# compiles the resources with Debian's aapt and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
mkdir -p "$T/classes" "$T/aar" "$T/generated-sources/r"
res=() pkgs=()
for f in "$T"/libs/*; do
  case $f in *.jar) unzip -qo "$f" -d "$T/classes"; continue ;; esac
  d=$T/aar/$(basename "$f" .aar)
  rm -rf "$d" && unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)
  [ "$p" = androidx.fragment ] || pkgs+=("$p")
  [ -d "$d/res" ] || continue
  # What aapt 1 refuses in these libraries' res, written the way it reads them.
  find "$d/res" -name '*.xml' -exec sed -i -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
    -e 's/<id name="/<item type="id" name="/g' {} +
  find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
  res+=(-S "$d/res")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$T/app.ap_" -J "$T/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
# The committed src/main/java/com/pelvavan/app/R.java stands instead of the generated one.
rm "$T/generated-sources/r/com/pelvavan/app/R.java"
mkdir -p "$T/classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.pelvavan.app\n' \
  "$PWD/src/main/AndroidManifest.xml" "$T/app.ap_" > "$T/classes/com/android/tools/test_config.properties"
