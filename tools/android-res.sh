#!/usr/bin/env bash
# Prepares the AAR dependencies for javac + Robolectric; run by Maven in generate-sources,
# after maven-dependency-plugin copied the AARs to target/aar-files/{main,test}.
#  1. unzips each AAR into target/aars/NAME (main) or target/aars-test/NAME (test scope)
#  2. unzips its classes.jar (and libs/*.jar) into target/classes (main AARs) or
#     target/test-classes (test-scoped AARs such as androidx.test:monitor)
#  3. runs Debian's aapt over src/main/res + every AAR's res/ to produce
#       target/generated-sources/r/**/R.java  (app R + one R per library package with an R.txt)
#       target/android/resources.ap_          (binary resources Robolectric loads)
# Usage: android-res.sh BASEDIR
set -euo pipefail
cd "${1:-.}"

FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
GEN=target/generated-sources/r
OUT=target/android
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)

mkdir -p target/classes target/test-classes "$OUT"

explode() { # $1 = dir of .aar files, $2 = unpack root, $3 = class output dir
  [ -d "$1" ] || return 0
  for f in "$1"/*.aar; do
    [ -f "$f" ] || continue
    local d="$2/$(basename "$f" .aar)"
    if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
      rm -rf "$d" && mkdir -p "$d" && unzip -qo "$f" -d "$d" && touch "$d"
    fi
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$3"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$3"; done
  done
  return 0
}
explode target/aar-files/main target/aars target/classes
explode target/aar-files/test target/aars-test target/test-classes

# Skip aapt when nothing changed since the last run.
APK="$OUT/resources.ap_"
if [ -f "$APK" ] && [ -d "$GEN" ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml src/main/assets target/aars -newer "$APK" -print -quit 2>/dev/null)" ]; then
  echo "android-res: resources up to date"
  exit 0
fi

# Resource directories (app first = highest priority) and library packages that get an R class.
RES_ARGS=(-S src/main/res)
PKGS=()
for d in target/aars/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "${d%/}/res"); fi
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -n "$p" ] && [ "$p" != "$APP_PKG" ]; then PKGS+=("$p"); fi
  fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
ASSETS_ARGS=()
if [ -d src/main/assets ]; then ASSETS_ARGS=(-A src/main/assets); fi

rm -rf "$GEN" && mkdir -p "$GEN"
set -x
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml \
  "${RES_ARGS[@]}" "${ASSETS_ARGS[@]}" \
  -I "$FRAMEWORK" \
  --extra-packages "$EXTRA" \
  -J "$GEN" \
  -F "$APK"
