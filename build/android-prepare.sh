#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, makes R and the resource apk with Debian's aapt, builds the
# native-lib JNI stand-in and writes Robolectric's test_config.properties.
# Usage: android-prepare.sh BUILD_DIR (run by Maven in generate-sources, from the project root).
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=$1
aars=$out/aars
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r" "$out/native"

res_args=() packages=()
for kind in main test; do
  dest=$out/classes; [ "$kind" = test ] && dest=$out/test-classes
  for aar in "$aars/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    if [ ! -d "$dir" ]; then
      unzip -q -o "$aar" -d "$dir"
      # aapt v1 does not know aapt2's <id name="x"/> shorthand.
      if [ -d "$dir/res" ]; then
        grep -rl '<id name=' "$dir/res" | xargs -r sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' || true
      fi
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$dest" -x 'META-INF/*'; fi
      done
    fi
    if [ "$kind" = main ] && [ -s "$dir/R.txt" ] && [ -d "$dir/res" ]; then
      res_args+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
done

extra=$(IFS=:; echo "${packages[*]}")
mkdir -p "$root/src/main/assets"
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
  -A "$root/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/voicemap.ap_"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/voicemap.ap_
android_custom_package=com.king.voicemap
PROPS

java_home=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
gcc -shared -fPIC -I"$java_home/include" -I"$java_home/include/linux" \
  -o "$out/native/libnative-lib.so" "$root/stubs/native/native-lib.c"
