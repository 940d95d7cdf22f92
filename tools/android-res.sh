#!/usr/bin/env bash
# Android resource step for a plain-Maven build (run by exec-maven-plugin at generate-sources).
#  - maven-dependency-plugin copied the AARs to target/aar/main/*.aar (compile/runtime scope)
#    and target/aar/test/*.aar (test scope only).
#  - each AAR is unzipped to target/aar/<kind>/<name>/; its classes.jar (+ libs/*.jar) is
#    extracted into target/classes (main) or target/test-classes (test), so that javac,
#    kotlinc and surefire all see the classes without any class-path plumbing.
#  - aapt (Debian package "aapt", plus "android-framework-res") compiles the app's and the
#    libraries' resources into target/android/resources.ap_ (read by Robolectric through
#    com/android/tools/test_config.properties) and writes R.java for the app and every
#    library package (--extra-packages) into target/generated-sources/r.
set -euo pipefail
BASEDIR=$(cd "${1:-.}" && pwd)
BUILD=${2:-$BASEDIR/target}; mkdir -p "$BUILD"; BUILD=$(cd "$BUILD" && pwd)
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets
GEN=$BUILD/generated-sources/r
OUT=$BUILD/android

if ! command -v "$AAPT" >/dev/null 2>&1 || [ ! -f "$FRAMEWORK_RES" ]; then
  echo "android-res.sh: needs Debian's aapt and framework-res.apk: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

unzip_to() { # archive destdir
  mkdir -p "$2"
  if command -v unzip >/dev/null 2>&1; then unzip -qo "$1" -d "$2"
  else (cd "$2" && jar xf "$1"); fi
}

mkdir -p "$BUILD/classes" "$BUILD/test-classes" "$GEN" "$OUT"
for kind in main test; do
  dest=$BUILD/classes; [ "$kind" = test ] && dest=$BUILD/test-classes
  for aar in "$BUILD/aar/$kind"/*.aar; do
    [ -f "$aar" ] || continue
    d=${aar%.aar}
    stamp=$d/.extracted
    # target/classes may have been cleaned separately: re-extract if its marker is gone
    if [ -f "$stamp" ] && [ "$stamp" -nt "$aar" ] && [ -f "$dest/.aar-$kind-classes" ]; then continue; fi
    rm -rf "$d"; unzip_to "$aar" "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip_to "$j" "$dest"
    done
    # aapt v1 does not know the short <id name="x"/> form that AGP writes into AAR values
    if [ "$kind" = main ] && [ -d "$d/res" ]; then
      { grep -rlE '<id[[:space:]]' "$d/res" --include='*.xml' 2>/dev/null || true; } | while read -r f; do
        sed -i -E 's#<id([[:space:]]+name="[^"]*")[[:space:]]*/>#<item type="id"\1/>#g' "$f"
      done
    fi
    touch "$stamp"
  done
  rm -f "$dest/META-INF/MANIFEST.MF"
  touch "$dest/.aar-$kind-classes"
done

# resources: the app's first (aapt: first -S wins), then each library's
res_args=(-S "$APP_RES")
pkgs=(calvizo.pusna.rs)
app_pkg=$(tr '\n' ' ' < "$MANIFEST" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p')
for d in "$BUILD/aar/main"/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "${d%/}/res")
  p=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p')
  [ -n "$p" ] && [ "$p" != "$app_pkg" ] && pkgs+=("$p")
done
extra_args=()
if [ ${#pkgs[@]} -gt 0 ]; then
  extra_args=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)")
fi
asset_args=(); [ -d "$APP_ASSETS" ] && asset_args=(-A "$APP_ASSETS")

rm -rf "$GEN" && mkdir -p "$GEN"
set -x
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" "${res_args[@]}" "${asset_args[@]}" \
  -I "$FRAMEWORK_RES" \
  "${extra_args[@]}" \
  -J "$GEN" --output-text-symbols "$OUT" \
  -F "$OUT/resources.ap_"
