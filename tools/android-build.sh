#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run by exec-maven-plugin in generate-sources:
# unpacks the AARs' classes onto the class paths, compiles the resources with Debian's aapt into R
# and target/resources.ap_, and writes the config through which Robolectric finds the app.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar/x"
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=()
for aar in "$t"/aar/all/*.aar; do
    name=$(basename "$aar" .aar)
    out="$t/test-classes"
    [ -f "$t/aar/main/$name.aar" ] && out="$t/classes"
    mkdir -p "$t/aar/x/$name"
    (cd "$t/aar/x/$name" && jar xf "../../all/$name.aar")
    for jar in "$t/aar/x/$name"/classes.jar "$t/aar/x/$name"/libs/*.jar; do
        [ -f "$jar" ] && (cd "$out" && jar xf "$OLDPWD/$jar")
    done
    rm -rf "$out/META-INF"
    if [ "$out" = "$t/classes" ] && [ -n "$(ls -A "$t/aar/x/$name/res" 2>/dev/null)" ]; then
        res+=(-S "$t/aar/x/$name/res")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout \
    -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=belvarel.vitaly.securitytestsmobilepost
PROPS
