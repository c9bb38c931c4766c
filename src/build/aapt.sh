#!/usr/bin/env bash
# Makes R.java and the resource apk. Runs in generate-sources (exec-maven-plugin), after maven-dependency-plugin has copied every
# AAR into target/aar/ (main) and target/aar-test/ (test only). Needs: apt-get install -y aapt android-framework-res
set -euo pipefail
shopt -s nullglob
T=target
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || { echo "needs: apt-get install -y aapt android-framework-res" >&2; exit 1; }
pkg() { grep -o -m1 'package="[^"]*"' "$1" | cut -d'"' -f2; }

# 0. unzip each AAR into a folder of its own
for f in $T/aar/*.aar $T/aar-test/*.aar; do rm -rf "${f%.aar}" && unzip -qo "$f" -d "${f%.aar}"; done

# 1. AAR classes: main ones into target/classes (compile + test class path), test ones into target/test-classes
mkdir -p $T/classes $T/test-classes
for j in $T/aar/*/classes.jar $T/aar/*/libs/*.jar; do unzip -qo "$j" -d $T/classes; done
for j in $T/aar-test/*/classes.jar $T/aar-test/*/libs/*.jar; do unzip -qo "$j" -d $T/test-classes; done

# 2. aapt: app res first (it wins), then each AAR's res; R.java for the app, for every AAR's package and
#    for the in-house libraries whose code uses an R of their own package
res=(); pkgs=(com.calrevel.splashad com.norretor.runtimepermission net.valvinex.common.versionchecker net.valvinex.common.internal.consent)
for d in $T/aar/*/; do
  [ -d "${d}res" ] && res+=(-S "${d}res")
  pkgs+=("$(pkg "${d}AndroidManifest.xml")")
done
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$FRAMEWORK" --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)" \
  -J $T/generated-sources/r -F $T/resources.ap_

# 3. Robolectric (binary resources) reads this from the test class path; 4.18.1 reads only these three keys
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$(pkg src/main/AndroidManifest.xml)
PROPS
