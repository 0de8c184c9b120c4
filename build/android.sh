#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the classes of the AAR dependencies on the
# class path, makes R.java and the resource package with Debian's aapt, and writes the file that
# tells Robolectric where the manifest and the resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
target=$PWD/target
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

# unzip says 11 for an archive with nothing to take (some AARs hold an empty classes.jar)
classes() { unzip -qq -o "$1" -d "$target/classes" || [ $? -eq 11 ]; }

res_args=(-S src/main/res)
packages=ag.sportradar.android.ui
for file in "$target"/aar/*.aar; do
  aar=${file%.aar}
  [ -d "$aar" ] || unzip -q -o "$file" -d "$aar"
  for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do [ ! -f "$jar" ] || classes "$jar"; done
  [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] && res_args+=(-S "$aar/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$packages"

# Maven copies the AARs again on each build, so none of an earlier dependency list is left over.
rm -rf "$target/aar"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=ag.sportradar.android.livescore
PROPS
