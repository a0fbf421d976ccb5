#!/usr/bin/env bash
# Links the app's and the AARs' resources with Debian's aapt, writes R for every package,
# puts the AARs' classes into target/classes and tells Robolectric where the resources are.
set -euo pipefail
t=target
rm -rf $t/aar-res $t/generated-sources/r && mkdir -p $t/aar-res $t/generated-sources/r $t/classes $t/resources/com/android/tools
res=() pkgs=(com.base com.common.daoliang)
for a in $t/aars/*.aar; do
  n=$(basename "$a" .aar) d=$t/aars/$n/
  rm -rf "$d" && unzip -qo "$a" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml -d "$d" >/dev/null 2>&1 || true
  for j in "$d"classes.jar "$d"libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d $t/classes -x 'META-INF/*' >/dev/null 2>&1; fi; done
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)")
  if [ -d "$d"res ]; then
    cp -r "$d"res $t/aar-res/$n
    { grep -rl '<id name=' $t/aar-res/$n || true; } | xargs -r sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g'
    res+=(-S $t/aar-res/$n)
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | grep -v '^com.common.game$' | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$extra"
cat > $t/resources/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.common.game
P
