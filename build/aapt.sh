#!/bin/bash
# Unpacks the AAR dependencies onto the class path and makes R with Debian's aapt (see README).
set -e
cd "$(dirname "$0")/.."
for a in target/aar/*.aar; do unzip -qo "$a" -d "${a%.aar}"; done
for j in target/aar/*/classes.jar target/aar/*/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d target/classes; done
for a in target/test-aar/*.aar; do unzip -qo "$a" classes.jar -d "${a%.aar}" && unzip -qo "${a%.aar}/classes.jar" -d target/test-classes; done
S=; P=
for d in target/aar/*/; do
  if [ -d "$d/res" ]; then
    S="$S -S $d/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
  fi
done
A=; [ -d src/main/assets ] && A="-A src/main/assets"
mkdir -p target/generated-sources/r target/test-classes/com/android/tools
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res $S $A --auto-add-overlay --extra-packages "${P#:}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/resources.ap_
{
  echo "android_resource_apk=$PWD/target/resources.ap_"
  echo "android_merged_manifest=$PWD/src/main/AndroidManifest.xml"
  echo "android_custom_package=com.selravan.kids.xsl"
  if [ -d src/main/assets ]; then echo "android_merged_assets=$PWD/src/main/assets"; fi
} > target/test-classes/com/android/tools/test_config.properties
