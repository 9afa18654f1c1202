#!/usr/bin/env bash
# Android resource step for the Maven build (args: basedir, builddir): unpacks the AARs that
# maven-dependency-plugin copied, puts their classes on the classpath, and runs Debian's aapt over the
# app's and the libraries' resources to make R.java, R.txt and target/resources.ap_ for Robolectric.
set -euo pipefail; base=$1; out=$2; fw=/usr/share/android-framework-res/framework-res.apk
stamp="$out/.android-prepare.stamp"   # skip when res/assets/manifest/AARs are unchanged (keeps javac incremental)
if [ -f "$stamp" ] && [ -z "$(find "$base/src/main/res" "$base/src/main/assets" "$base/src/main/AndroidManifest.xml" \
   "$out/aars" "$out/aars-test" -newer "$stamp" 2>/dev/null | head -1)" ]; then exit 0; fi
mkdir -p "$out/classes" "$out/test-classes"; rm -rf "$out/aar"; args=(-S "$base/src/main/res")
for a in "$out"/aars/*.aar; do d="$out/aar/$(basename "$a" .aar)"; mkdir -p "$d"; unzip -q -o "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$out/classes"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then args+=(-S "$d/res"); fi; done   # app res first = wins
for a in "$out"/aars-test/*.aar; do [ -f "$a" ] && [ ! -f "$out/aars/$(basename "$a")" ] || continue
  unzip -q -o -d "$out/test-classes" "$a" classes.jar; unzip -q -o -d "$out/test-classes" "$out/test-classes/classes.jar"
  rm -f "$out/test-classes/classes.jar"; done
rm -f "$out"/classes/META-INF/MANIFEST.MF "$out"/test-classes/META-INF/MANIFEST.MF
rm -rf "$out/merged-assets"; mkdir -p "$out/merged-assets"      # aapt v1 takes a single -A: merge AAR + app assets
for d in "$out"/aar/*/assets "$base/src/main/assets"; do [ -d "$d" ] && cp -r "$d"/. "$out/merged-assets/"; done
cp "$base/src/main/AndroidManifest.xml" "$out/AndroidManifest.xml"
rm -rf "$out/generated-sources/r"; mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" -I "$fw" \
  "${args[@]}" -A "$out/merged-assets" -J "$out/generated-sources/r" -F "$out/resources.ap_" --output-text-symbols "$out"
for d in "$out"/aar/*/; do    # per-library R with only its R.txt symbols, final values from the app's R.txt
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ -s "$d/R.txt" ] || continue; dir="$out/generated-sources/r/$(echo "$p" | tr . /)"; mkdir -p "$dir"
  sort -s -k2,2 "$d/R.txt" | awk -v pkg="$p" 'BEGIN{print "package " pkg ";\npublic final class R {"}
    FNR==NR{k=$2" "$3; decl[k]=$1; $1=$2=$3=""; val[k]=substr($0,4); next}
    {k=$2" "$3; if(!(k in val))next; if($2!=cur){if(cur!="")print "  }"; cur=$2; print "  public static final class " cur " {"}
     print "    public static final " decl[k] " " $3 " = " val[k] ";"} END{if(cur!="")print "  }"; print "}"}' "$out/R.txt" - > "$dir/R.java"
done; touch "$stamp"
