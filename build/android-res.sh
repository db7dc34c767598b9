#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar-files (classes onto the class path, res/ into one
# staging folder), runs Debian's aapt once over the app's and the libraries' resources to make R and the
# resource apk, and writes the Robolectric config that points at them.
set -euo pipefail
base=$1; target=$2
work=$target/android; rm -rf "$work" "$target/aar-classes"; mkdir -p "$work/aar" "$work/res" "$target/classes" "$target/test-classes"
fw=/usr/share/android-framework-res/framework-res.apk
ress=(); pkgs=()
for aar in "$target"/aar-files/all/*.aar; do
    name=$(basename "$aar" .aar); dir=$work/aar/$name
    unzip -q -o "$aar" -d "$dir"
    out=$target/test-classes
    [ -e "$target/aar-files/main/$name.aar" ] && out=$target/classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$out" 2>/dev/null || true
        [ "$out" = "$target/classes" ] && [ -f "$jar" ] && { unzip -q -o "$jar" -x "META-INF/*" -d "$target/aar-classes" 2>/dev/null || true; }
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        cp -r "$dir/res" "$work/res/$name"
        # aapt 10 wants <item type="id"> where newer AARs write <id>, and no forward @id references.
        find "$work/res/$name" -name '*.xml' -path '*/values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
        find "$work/res/$name" -name '*.xml' -path '*/layout*' -exec sed -i 's#"@id/#"@+id/#g' {} +
        ress+=(-S "$work/res/$name")
    fi
    if [ -s "$dir/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${pkgs[*]:-}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${ress[@]}" \
    $([ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets") -I "$fw" -J "$target/generated-sources/r" ${extra:+--extra-packages "$extra"} \
    -F "$work/resources.ap_"
conf=$target/generated-test-resources/robolectric/com/android/tools
mkdir -p "$conf"
cat > "$conf/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$work/resources.ap_
android_custom_package=com.code.camsky
PROPS
