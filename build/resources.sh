#!/bin/bash
# Compiles and links src/main/res with Debian's aapt2 into target/app.apk.
# The stable ids come from the committed R.java, so each resource keeps the id R.java gives it.
set -e
out=target/res
rm -rf "$out" && mkdir -p "$out/compiled"
awk '/public static final class/ { type = $5 }
	type != "styleable" && /public static final int .* = 0x7f/ {
		sub(/;/, "", $7); print "com.fentalix.custom:" type "/" $5 " = " $7 }' \
	src/main/java/com/fentalix/custom/R.java > "$out/stable-ids.txt"
if [ -d src/main/res ] && [ -n "$(ls -A src/main/res)" ]; then
	aapt2 compile --dir src/main/res -o "$out/compiled/res.zip"
	compiled="$out/compiled/res.zip"
fi
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt2 link -I /usr/share/android-framework-res/framework-res.apk \
	--manifest src/main/AndroidManifest.xml "${assets[@]}" \
	--stable-ids "$out/stable-ids.txt" --auto-add-overlay \
	-o target/app.apk $compiled
