#!/usr/bin/env bash
# Jetifies the two pre-AndroidX AARs, then unpacks every AAR: its classes go into target/classes
# (packed into this module's jar), its res folder and manifest stay in target/aar/<name>/ for aapt.
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf aar jetified && mkdir -p aar jetified classes
for f in aar-files/core-0.9.6.0.aar aar-files/library-1.4.2.aar; do
  java -cp "$(cat jetifier.classpath)" ../Jetify.java "$f" "jetified/$(basename "$f")"
  rm "$f"
done
mv jetified/*.aar aar-files/
for f in aar-files/*.aar; do
  d="aar/$(basename "$f" .aar)"
  mkdir -p "$d" && unzip -q -o "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d classes
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d classes; done
done
rm -rf classes/META-INF
echo "unpacked $(ls aar | wc -l) AARs"
