#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved onto the class paths and runs Debian's aapt: R for the app and for
# every library package with resources, and the resources apk with its properties file for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/aars $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
runtime=$(tr ':' '\n' < $t/runtime.cp | grep '\.aar$' || true)
res=() packages=()
unpack() { # aar, classes folder
    local dir=$t/aars/$(basename "$1" .aar)
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -qo "$1" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
        done
    fi
    echo "$dir"
}
for aar in $runtime; do
    dir=$(unpack "$aar" $t/classes)
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
for aar in $(tr ':' '\n' < $t/test.cp | grep '\.aar$' || true); do
    grep -qxF "$aar" <<< "$runtime" || unpack "$aar" $t/test-classes > /dev/null
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
    -F $t/resources.ap_ --extra-packages "$extra"
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.Video.Editor.appp
PROPS
