#!/usr/bin/env bash
# Puts the unpacked AARs' classes on the class path (target/classes) and compiles the app's and
# the AARs' resources with aapt: R classes for every package the code reads, and the resource
# package that Robolectric loads in its binary resource mode.
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)

mkdir -p "$target/classes"
res_args=(-S "$base/src/main/res")
packages=()
for file in "$target"/aars/*.aar; do
    aar=${file%.aar}
    rm -rf "$aar" && unzip -qo "$file" -d "$aar"
    [ ! -f "$aar/classes.jar" ] || unzip -qo "$aar/classes.jar" -x 'META-INF/*' -d "$target/classes" || [ $? -eq 11 ]
    for jar in "$aar"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -x 'META-INF/*' -d "$target/classes" || [ $? -eq 11 ]; fi
    done
    [ -d "$aar/res" ] && res_args+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
done

# AARs that only the tests use (androidx.test) go to the test class path
mkdir -p "$target/test-classes"
for file in "$target"/aars-test/*.aar; do
    [ -f "$file" ] || continue
    unzip -p "$file" classes.jar > "$target/aars-test/classes.jar"
    unzip -qo "$target/aars-test/classes.jar" -x 'META-INF/*' -d "$target/test-classes" || [ $? -eq 11 ]
done

# R packages that the app's own code imports, besides the manifest package
packages+=(com.lemon.faceu com.lemon.faceu.facade com.lemon.faceu.uimodule com.lemon.faceu.libdecorate
    com.lemon.faceu.libeffect com.lemon.faceu.libfilter com.lemon.faceu.libcamera com.drarerix.maker.common
    com.drarerix.maker.setting com.drarerix.maker.gallery com.drarerix.maker.libpermission_tips
    com.lm.components.share com.lm.share)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

asset_args=()
[ -d "$base/src/main/assets" ] && asset_args=(-A "$base/src/main/assets")

rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" "${asset_args[@]}" \
    -I "$framework" -J "$target/generated-sources/r" --extra-packages "$extra" \
    -F "$target/resources.ap_"

config="$target/test-classes/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -n 1)
PROPS
