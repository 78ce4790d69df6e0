#!/usr/bin/env bash
# Maven puts no AAR on a class path and knows no Android resources: this unpacks the AARs' classes
# (target/aar/main into target/classes, target/aar/test into target/test-classes), links
# src/main/res, the AARs' res and the assets with Debian's aapt2 into target/resources.apk, writes
# the R classes to target/generated-sources/r and points Robolectric at the apk.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
work=$target/aar/work
rm -rf "$work" "$target/generated-sources/r"
mkdir -p "$work" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

links=()
packages=com.orange.core
for scope in main test; do
    classes=$target/classes
    [ "$scope" = test ] && classes=$target/test-classes
    for aar in "$target/aar/$scope"/*.aar; do
        dir=$work/$(basename "$aar" .aar)
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qqo "$jar" -d "$classes"
        done
        if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
            aapt2 compile --dir "$dir/res" -o "$dir/res.zip"
            links+=(-R "$dir/res.zip")
        fi
        if [ -s "$dir/R.txt" ]; then
            packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        fi
    done
done
rm -rf "$target/classes/META-INF" "$target/test-classes/META-INF"

aapt2 compile --dir "$base/src/main/res" -o "$work/app.zip"
# Later -R wins, so the app's own resources go last.
aapt2 link -o "$target/resources.apk" -I "$framework" --manifest "$base/src/main/AndroidManifest.xml" \
    --auto-add-overlay "${links[@]}" -R "$work/app.zip" -A "$base/src/main/assets" \
    --java "$target/generated-sources/r" --extra-packages "$packages"
echo "android_resource_apk=$target/resources.apk" > "$target/test-classes/com/android/tools/test_config.properties"
