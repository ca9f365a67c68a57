#!/usr/bin/env bash
# Run by Maven at generate-sources: puts the classes of the copied AARs on the class path (test-only
# ones in target/test-classes), then makes R and target/resources.ap_ with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf aar/x
mkdir -p aar/x classes test-classes generated-sources/r
res=() pkgs=()
for aar in aar/test/*.aar; do
  name=$(basename "$aar" .aar)
  unzip -qo "$aar" -d "aar/x/$name"
  out=test-classes
  if [ -f "aar/main/$name.aar" ]; then
    out=classes
    if [ -d "aar/x/$name/res" ]; then res+=(-S "aar/x/$name/res"); fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "aar/x/$name/AndroidManifest.xml" | head -1)")
  fi
  for jar in "aar/x/$name"/classes.jar "aar/x/$name"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
  done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M ../src/main/AndroidManifest.xml \
  -S ../src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --custom-package com.belletec.inspiration --extra-packages "$extra" \
  -J generated-sources/r -F resources.ap_
# The copied AARs go, so that the next build copies the current versions only.
rm -rf aar/main aar/test
