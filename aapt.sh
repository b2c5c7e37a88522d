# Compiles the app's and the support library's resources with Debian's aapt: R for each package, and resources.ap_ for Robolectric.
set -e
t=$(mkdir -p "${1:-target}" && cd "${1:-target}" && pwd); mkdir -p $t/generated-sources/r $t/classes $t/test-classes/com/android/tools
S=; P=
for a in $t/aars/*.aar; do
  d=${a%.aar}; rm -rf $d; mkdir -p $d; (cd $d && unzip -qo ../$(basename $a))
  (cd $t/classes && unzip -qo $d/classes.jar -x 'META-INF/*')
  if [ -n "$(ls $d/res 2>/dev/null)" ]; then S="$S -S $d/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"; fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages ${P#:}
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.elderex.melvavo\n' "$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $t/test-classes/com/android/tools/test_config.properties
