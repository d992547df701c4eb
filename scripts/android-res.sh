#!/usr/bin/env bash
# Unpacks AARs, puts their classes on the class path, runs aapt (R.java + resource apk).
set -euo pipefail
: "${BASEDIR:?}" "${BUILD_DIR:?}" "${APP_APK:?}" "${JAVA_HOME:?}"
AAPT=${AAPT:-/usr/bin/aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
GEN=$BUILD_DIR/generated-sources/r
UNPACKED=$BUILD_DIR/aar-unpacked
[ -e "$AAPT" ] && [ -e "$FRAMEWORK_RES" ] || { echo "apt-get install -y aapt android-framework-res" >&2; exit 1; }
extract() { # zip file -> directory (unzip when present: ~30x faster than a JVM per file)
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"
  else (cd "$2" && "$JAVA_HOME/bin/jar" xf "$1"); fi
}
unpack() { # $1 = scope (main|test), $2 = class output dir
  mkdir -p "$UNPACKED/$1" "$2"
  shopt -s nullglob
  for aar in "$BUILD_DIR/aar/$1"/*.aar; do
    local dir=$UNPACKED/$1/$(basename "$aar" .aar)
    rm -rf "$dir"; extract "$aar" "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then extract "$jar" "$2"; fi
    done
  done
}
rm -rf "$UNPACKED"
unpack main "$BUILD_DIR/classes"
unpack test "$BUILD_DIR/test-classes"
# library resource dirs (non-empty res/) and library packages that need an R class
res_args=() ; pkgs=()
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
for dir in "$UNPACKED"/main/*/; do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ "$pkg" != "$app_pkg" ] && pkgs+=("$pkg")
  fi
done
extra=()   # one package may come from several AARs (e.g. android.support.graphics.drawable)
[ ${#pkgs[@]} -gt 0 ] && extra=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)")
assets=()
[ -d "$BASEDIR/src/main/assets" ] && assets=(-A "$BASEDIR/src/main/assets")
rm -rf "$GEN"; mkdir -p "$GEN"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" -S "$BASEDIR/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK_RES" -J "$GEN" "${extra[@]}" -F "$APP_APK"
echo "aapt: R.java for $app_pkg + ${#pkgs[@]} library AARs; resource apk $APP_APK"
