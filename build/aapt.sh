#!/bin/bash
# usage: aapt.sh <src/main dir> <target dir> <aar dir>...
# R.java for solmenia.app.tvremote, the other R packages the code imports and every AAR package (non-final ids,
# as library code reads them at run time), plus target/resources.ap_ for Robolectric, with Debian's aapt 1.
# Copies of the AARs' res are rewritten (aar-res-fix.py) where aapt 1 and the API-29 framework-res.apk reject them.
set -euo pipefail
M=$1; T=$2; shift 2
FIX=$T/aar-res; GEN=$T/generated-sources/r
rm -rf "$FIX" "$GEN"; mkdir -p "$FIX" "$GEN"
S=(); PK=(solmenia.app.rokuremote app.remote.control.everything.smart.tv.remote)
for A in "$@"; do
  for d in "$A"/*/; do
    n=$(basename "$d")
    [ -f "$d/AndroidManifest.xml" ] && PK+=("$(grep -oE 'package="[^"]+"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    [ -d "$d/res" ] || continue
    cp -r "$d/res" "$FIX/$n"; S+=(-S "$FIX/$n")
  done
done
DROP=(lStar)
python3 "$(dirname "$0")/aar-res-fix.py" "$FIX" "${DROP[@]}"
EXTRA=$(printf '%s\n' "${PK[@]}" | sort -u | paste -sd: -)
run() {
  aapt package -f -m --auto-add-overlay --non-constant-id --extra-packages "$EXTRA" \
    -J "$GEN" -M "$M/AndroidManifest.xml" -S "$M/res" "${S[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_" 2> "$T/aapt.log"
}
# Framework attributes newer than API 29 are unknown to framework-res.apk: drop each one aapt names, and retry.
# Library code reads ColorStateListItem_android_lStar, the index of the dropped android:lStar: it gets the index of
# the library's own lStar attribute, which color state lists here carry instead.
lstar() {
  grep -rlE 'ColorStateListItem_lStar ?=' "$GEN" | xargs -r sed -i -E \
    's/^(\s*)public static int ColorStateListItem_lStar ?= ?([0-9]+);/&\n\1public static int ColorStateListItem_android_lStar = \2;/'
}
for i in $(seq 1 50); do
  if run; then lstar; exit 0; fi
  a=$(grep -oE "attribute '[A-Za-z]+' in package 'android'" "$T/aapt.log" | head -1 | cut -d"'" -f2) || true
  [ -n "$a" ] || { cat "$T/aapt.log" >&2; exit 1; }
  echo "aapt: dropping android:$a from library resources" >&2
  python3 "$(dirname "$0")/aar-res-fix.py" "$FIX" "$a"
done
cat "$T/aapt.log" >&2; exit 1
