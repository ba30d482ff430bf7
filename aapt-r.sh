#!/usr/bin/env bash
# Makes R for this app, for link.qingzhou.common and for every AAR that has resources, and the resource
# package (target/after-school.ap_) that Robolectric reads, with Debian's aapt (API 29 framework).
# Run by Maven in generate-sources, after the AARs are copied to target/aar.
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p target/generated-sources/r
res=$(mktemp -d target/aar-res.XXXXXX)
trap 'rm -rf "$res"' EXIT
dirs=() pkgs=link.qingzhou.common
for aar in target/aar/*/*.aar; do
  name=$(basename "$aar" .aar)
  unzip -q -o "$aar" 'res/*' AndroidManifest.xml -d "$res/$name" 2>/dev/null || true
  [ -d "$res/$name/res" ] && [ -n "$(ls "$res/$name/res")" ] || continue
  dirs+=(-S "$res/$name/res")
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$res/$name/AndroidManifest.xml" | head -1)"
done
# aapt 1 knows <item type="id"> but not <id>, and API 29 has no android:lStar
grep -rlE '<id name=|android:lStar' "$res" --include=*.xml | xargs -r sed -i -E \
  -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' -e '/<attr name="android:lStar"\/>/d'
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${dirs[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r --extra-packages "$pkgs" -F target/after-school.ap_
# androidx.core reads ColorStateListItem_android_lStar: the same place as its own lStar attribute
sed -i -E 's#(public static final int ColorStateListItem_lStar = ([0-9]+);)#\1 public static final int ColorStateListItem_android_lStar = \2;#' \
  target/generated-sources/r/androidx/core/R.java
