#!/usr/bin/env bash
# Build step (generate-sources): unpacks each AAR that Maven copied into target/aar, puts its classes
# into target/classes, and has Debian's aapt make R (the app's and every library's) and the resource table.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/aar-x $T/generated-sources/r $T/test-classes/com/android/tools
res_args=()
packages=()
for aar in $T/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar-x/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes -x 'META-INF/*'
        for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes -x 'META-INF/*'; done
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_
# Robolectric finds the app's resources through this file on the test class path
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.melmetor.cbnradio
EOF
