#!/usr/bin/env bash
# Build step run by Maven (antrun): unzips the AARs that dependency:copy-dependencies copied, puts
# each classes.jar onto the class path (target/classes), and runs Debian's aapt over the app's and
# the AARs' resources. It makes the packaged resources that Robolectric loads and the AAR packages'
# R classes; the app's own R is src/main/java/com/alrotra/sweebble/R.java (pinned by public.xml).
set -euo pipefail
aars=$1 target=$2 gen=$3 framework=$4
root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/aar" "$target/assets" "$gen" "$target/test-config/com/android/tools"
res=() pkgs=()
for aar in "$aars"/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  [ -d "$dir" ] || { mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"; }
  [ -f "$dir/classes.jar" ] && { unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; }
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res[@]}" \
  --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I "$framework" \
  -F "$target/resources.ap_" -J "$gen"
rm -f "$gen/com/alrotra/sweebble/R.java" "$gen/com/alrotra/sweebble/Manifest.java"
cat > "$target/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$target/assets
PROPS
