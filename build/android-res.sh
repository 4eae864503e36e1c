#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aar/{main,test}, puts their
# classes on the class paths (target/classes, target/test-classes), rewrites AAPT2-only syntax in copies of their res/,
# and runs Debian's aapt 1 to make R.java (app + library packages) and target/resources.ap_ for Robolectric.
# Usage: android-res.sh BASEDIR APP_PACKAGE FRAMEWORK_RES_APK
set -euo pipefail
base=$1; pkg=$2; framework=$3
t=$base/target
ex=$t/exploded
mkdir -p "$ex" "$t/classes" "$t/test-classes" "$t/generated-sources/aapt"

unpack() { # zip dir
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

for scope in main test; do
  [ -d "$t/aar/$scope" ] || continue
  dest=$t/classes; [ $scope = test ] && dest=$t/test-classes
  for aar in "$t"/aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar); dir=$ex/$scope/$name
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir"; unpack "$aar" "$dir"
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -e "$jar" ] && unpack "$jar" "$dest"; done
      if [ -d "$dir/res" ]; then
        find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
          -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
          -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
          -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
        find "$dir/res" -name '*.xml' -path '*/layout*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
      fi
    fi
  done
done

res_args=(-S "$base/src/main/res")
for r in "$base"/stubs/*/res; do [ -d "$r" ] && res_args+=(-S "$r"); done
extra=com.lihang
for dir in "$ex"/main/*/; do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    p=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && extra="$extra:$p"
  fi
done

rm -rf "$t/generated-sources/aapt"; mkdir -p "$t/generated-sources/aapt"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" "${res_args[@]}" \
  --custom-package "$pkg" --extra-packages "$extra" -J "$t/generated-sources/aapt" -F "$t/resources.ap_"
