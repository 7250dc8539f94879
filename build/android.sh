#!/usr/bin/env bash
# Build step for the Android parts Maven does not handle: unpacks the AARs that
# maven-dependency-plugin copied (main ones onto target/classes, test ones onto
# target/test-classes) and makes R and target/resources.ap_ with Debian's aapt.
set -euo pipefail
base=$1 target=$2 package=$3
res=() extra=()
for scope in main test; do
  out=$target/classes; [ "$scope" = test ] && out=$target/test-classes
  mkdir -p "$out"
  for aar in "$target"/aars/$scope/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out" -x 'META-INF/*'
    if [ "$scope" = main ] && [ -d "$dir/res" ]; then
      res+=(-S "$dir/res")
      extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
# support AARs ship without R classes, and support-compat reads android.support.compat.R
for aar in "$target"/aars/main/*.aar; do
  extra+=("$(unzip -p "$aar" AndroidManifest.xml | sed -n 's/.*package="\([^"]*\)".*/\1/p' | head -1)")
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  $( [ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets" ) \
  --extra-packages "$(IFS=:; echo "${extra[*]}" | tr -s ':' | sed 's/^://;s/:$//')" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
