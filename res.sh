#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin has copied
# every AAR to target/aar-files/. Needs Debian's aapt, android-framework-res and unzip.
#  1. unzips each AAR to target/aars/<name>/ and its classes.jar (+ libs/*.jar) into
#     target/classes, where javac, kotlinc and surefire all see them;
#  2. rewrites what aapt (v1) / the API 29 framework-res.apk cannot read in the AARs' res/;
#  3. compiles the app's res/ together with every AAR's res/: R.java for the app package, for
#     the extra packages of the app and for every library package (all with the same ids), and the
#     resource apk target/resources.ap_ (with src/main/assets);
#  4. writes the test_config.properties through which Robolectric finds manifest and resources;
#  5. links every .kt file that the pom's exclusion list leaves in into target/kotlin-src, the
#     Kotlin compiler's source folder (kotlin-maven-plugin has no exclusion of its own).
set -euo pipefail
cd "$(dirname "$0")"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
GEN=target/generated-sources/r

mkdir -p target/aars target/classes
for f in target/aar-files/*.aar; do
  d=target/aars/$(basename "$f" .aar)
  rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$f" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d target/classes
  done
  [ -d "$d/res" ] || continue
  # res qualified for API 30+ (values-v31, ...) cannot link against API 29: drop it
  find "$d/res" -mindepth 1 -maxdepth 1 -type d -regex '.*-v3[0-9]' -exec rm -rf {} +
  # aapt2-only syntax -> aapt (v1):
  #  <id name="x"/>                              -> <item type="id" name="x"/>
  #  <attr format="float" name="android:alpha"/> -> <attr name="android:alpha"/>  (no redefinition)
  #  <attr name="android:lStar"/> (API 31)       -> local attr android_lStar (same R.styleable field name)
  #  <dimen name="x">30%</dimen>                 -> <item name="x" type="dimen" format="fraction">30%</item>
  find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' \
    -e 's#<dimen name="([^"]*)">([0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
done

# Kotlin sources: every .kt file under src/main/java but those on the pom's exclusion list
rm -rf target/kotlin-src && mkdir -p target/kotlin-src
excluded=$(sed -n 's#.*<exclude>\(.*\.kt\)</exclude>.*#src/main/java/\1#p' pom.xml)
find src/main/java -name '*.kt' | sort | while read -r kt; do
  rel=${kt#src/main/java/}
  grep -qxF "$kt" <<<"$excluded" || { mkdir -p "target/kotlin-src/$(dirname "$rel")"; ln -s "$PWD/$kt" "target/kotlin-src/$rel"; }
done

rm -rf "$GEN" && mkdir -p "$GEN"
mkdir -p src/main/res
res=(-S src/main/res)            # first -S wins: the app's own resources override the libraries'
# the project's own R packages (xfcg/tegsr keeps its hand-written R: none generated for it)
pkgs=(com.tencent.gamematrix.mc.app com.tencent.gamematrix.mc.host com.tencent.gamematrix.gubase.auth
      com.tencent.gamematrix.gubase.cloudgame com.tencent.gamematrix.gubase.util)
for d in target/aars/*/; do
  [ -d "${d}res" ] && res+=(-S "${d}res")
  # like Gradle: an R class for each library whose R.txt lists any symbol
  [ -s "${d}R.txt" ] && pkgs+=("$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)")
done
# aapt (v1) rejects forward references to ids (@id/x before @+id/x in a layout, which aapt2
# accepts): declare every @+id/ of all res dirs up front in one extra values file
ids=target/aapt-ids/values/ids.xml
mkdir -p "$(dirname "$ids")"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  for ((i = 1; i < ${#res[@]}; i += 2)); do
    grep -rhoE '@\+id/[A-Za-z0-9_.]+' "${res[i]}" --include='*.xml' || true
  done | sed 's#@+id/##' | sort -u | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'; } > "$ids"
res+=(-S target/aapt-ids)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "${res[@]}" \
  -J "$GEN" --extra-packages "$extra" -A src/main/assets -F target/resources.ap_

mkdir -p target/test-classes/com/android/tools
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=com.tencent.gamematrix.tmgp.sgame
PROPS
