#!/bin/sh
# Android build step for a plain-Maven (no Gradle/SDK) app, run by exec-maven-plugin in generate-sources.
#  1. unzip every AAR copied to target/aars (by maven-dependency-plugin): classes.jar -> target/classes
#  2. aapt (Debian, v1) compiles app res + every AAR res against framework-res.apk (API 29):
#     R.java for the app package and every library package -> target/generated-sources/r
#     binary resources (+ assets) -> target/resources.ap_ (Robolectric binary resource mode)
#  3. writes com/android/tools/test_config.properties (read by Robolectric) into target/test-classes
#  4. g++ src/main/cpp/*.cpp (JNI, Debian's dlib) -> target/native/lib$NATIVE_LIB.so
# The landmark model (Debian's libdlib-data) is packed as R.raw.shape_predictor from a generated res folder.
# Usage: build-android.sh <project.basedir> <java.home>
set -eu
BASE="$1"; JHOME="$2"
NATIVE_LIB=android_dlib
T="$BASE/target"
MANIFEST="$BASE/src/main/AndroidManifest.xml"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
PKG=$(pkg_of "$MANIFEST")

rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
mkdir -p "$T/generated-res/raw"
[ -f "$T/generated-res/raw/shape_predictor.dat" ] || \
  cp /usr/share/dlib/shape_predictor_68_face_landmarks.dat "$T/generated-res/raw/shape_predictor.dat"
RES_ARGS="-S $BASE/src/main/res -S $T/generated-res"
EXTRA=""
for f in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$f" .aar)"
  unzip -q -o "$f" -d "$d"
  # Maven never puts <type>aar</type> files on a classpath: extract their classes into target/classes
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$T/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt(1) does not know aapt2's <id name=".."/> shorthand
    find "$d/res" -name '*.xml' -path '*/values*' \
      -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e 's#</id>#</item>#g' {} +
    RES_ARGS="$RES_ARGS -S $d/res"
  fi
  # library code references <libpackage>.R whenever its R.txt is non-empty (even without res/)
  if [ -s "$d/R.txt" ]; then
    EXTRA="$EXTRA${EXTRA:+:}$(pkg_of "$d/AndroidManifest.xml")"
  fi
done
ASSET_ARGS=""
[ -d "$BASE/src/main/assets" ] && ASSET_ARGS="-A $BASE/src/main/assets"

aapt package -f -m --auto-add-overlay -0 dat \
  -M "$MANIFEST" \
  -I "$FRAMEWORK" \
  $RES_ARGS $ASSET_ARGS \
  ${EXTRA:+--extra-packages "$EXTRA"} \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
PROPS

mkdir -p "$T/native"
if [ ! -f "$T/native/lib$NATIVE_LIB.so" ] || [ -n "$(find "$BASE/src/main/cpp" -newer "$T/native/lib$NATIVE_LIB.so")" ]; then
  g++ -std=c++14 -O2 -fPIC -shared -DDLIB_JPEG_SUPPORT -DDLIB_PNG_SUPPORT -I"$JHOME/include" -I"$JHOME/include/linux" \
    -o "$T/native/lib$NATIVE_LIB.so" "$BASE"/src/main/cpp/*.cpp \
    -Wl,--no-undefined -ldlib -l:libblas.so.3 -l:liblapack.so.3
fi
