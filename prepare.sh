#!/usr/bin/env bash
# Prepare step: links the sources that build (src/main/java and stubs/lib, less not-built.txt) into <build>/src, unpacks the AARs,
# and compiles the app's and the AARs' resources with Debian's aapt: R classes for every package, and the resource
# table Robolectric loads. Usage: prepare.sh <build dir> [all]   (all=true also links the files of not-built.txt;
# NOT_BUILT=<file> reads another list)
set -euo pipefail
t=${1:-target}; all=${2:-false}
rm -rf "$t/src"; mkdir -p "$t/src" $t/aar-classes $t/generated-sources/r $t/test-classes/com/android/tools
# sources: the app's (src/main/java) and the library stand-ins (stubs/lib), as paths from the project root
find src/main/java stubs/lib -type f \( -name '*.kt' -o -name '*.java' \) | sort > "$t/sources.txt"
if [ "$all" = true ]; then cp "$t/sources.txt" "$t/built.txt"; else { grep -v '^#' "${NOT_BUILT:-not-built.txt}" || true; } | sort | comm -23 "$t/sources.txt" - > "$t/built.txt"; fi
while read -r f; do r=${f#src/main/java/}; r=${r#stubs/lib/}; mkdir -p "$t/src/$(dirname "$r")"; ln -s "$PWD/$f" "$t/src/$r"; done < "$t/built.txt"
res=(-S src/main/res); pkgs=(com.dorritro.btmobile.lib com.dorritro.btmobile.ui com.dorritro.lms.sdk com.dorritro.module.battery com.dorritro.module.user)
for a in $t/aar/*.aar; do
  d=${a%.aar}
  if [ ! -d "$d" ]; then
    mkdir -p "$d"; unzip -qo "$a" -d "$d"
    # aapt 1 reads neither the <id/> shorthand nor a format on an android: attribute, both of which newer AARs write
    [ -d "$d/res" ] && find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g; s/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' {} +
    [ -d "$d/res" ] && find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
    # classes, and the .kotlin_module files that let kotlinc see the AARs' top-level functions
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/aar-classes -x 'META-INF/*' && { unzip -qo "$d/classes.jar" 'META-INF/*.kotlin_module' -d $t/aar-classes 2>/dev/null || true; }
  fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); [ -n "$p" ] && pkgs+=("$p")
done
mkdir -p $t/classes $t/native && cp -r $t/aar-classes/. $t/classes/
# the LMS SDK's native library: an empty stand-in (stubs/native), loadable by System.loadLibrary in the tests
gcc -shared -fPIC -o $t/native/liblmsencrypt.so stubs/native/lmsencrypt.c
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.dorritro.btmobile.pros
P
