#!/bin/bash
# Unpacks the AARs Maven copied to target/aar and makes R and the resource apk with Debian's aapt.
set -e
cd "$(dirname "$0")/.."
AAR=target/aar
S=""; PKGS=""
for f in "$AAR"/*.aar; do
  d="${f%.aar}"
  if [ ! -d "$d" ]; then mkdir -p "$d" && unzip -qo "$f" -d "$d"; fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    S="$S -S $d/res"
    P=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    PKGS="$PKGS:$P"
  fi
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/app.ap_ --extra-packages "${PKGS#:}"
