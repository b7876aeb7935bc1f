#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the support AARs' classes on the class paths and
# makes R.java and the resource package (resources.ap_) that Robolectric reads, with Debian's aapt.
set -euo pipefail
target=$1
cd "$(dirname "$0")"
rm -rf "$target/aar/x" "$target/aar/test-classes"
mkdir -p "$target/classes" "$target/aar/test-classes" "$target/generated-sources/r"
res=() pkgs=()
for a in "$target"/aar/test/*.aar; do
  name=$(basename "$a" .aar) x="$target/aar/x/$name"
  mkdir -p "$x" && unzip -qo "$a" -d "$x"
  if [ -f "$target/aar/main/$name.aar" ]; then
    [ -f "$x/classes.jar" ] && unzip -qo "$x/classes.jar" -d "$target/classes"
    if [ -n "$(find "$x/res" -type f 2>/dev/null | head -1)" ]; then
      res+=(-S "$x/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
    fi
  else
    unzip -qo "$x/classes.jar" -d "$target/aar/test-classes"
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"
