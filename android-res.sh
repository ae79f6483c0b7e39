#!/bin/sh
# Unpacks the aars' classes into target/classes; aapt packs their resources, the manifest and the
# assets into target/resources.ap_ and makes R for the app and the androidx packages.
set -e
cd target
mkdir -p classes generated-sources/r
for aar in aars/*.aar; do
	dir=aar-res/$(basename "$aar" .aar)
	rm -rf "$dir"
	mkdir -p "$dir"
	unzip -qo "$aar" classes.jar 'res/*' -d "$dir" || true
	if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d classes -x 'META-INF/*'; fi
	if [ -d "$dir/res" ]; then res="$res -S $dir/res"; fi
done
# Android 10's aapt reads neither aapt2's <id name="…"/> nor the attribute android:lStar.
sed -i -e 's|<id name=|<item type="id" name=|g' -e '/android:lStar/d' aar-res/*/res/values/values.xml
aapt package -f -m -J generated-sources/r -M ../src/main/AndroidManifest.xml -A ../src/main/assets \
	-I /usr/share/android-framework-res/framework-res.apk --auto-add-overlay $res -F resources.ap_ \
	--extra-packages androidx.activity:androidx.core:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.savedstate
