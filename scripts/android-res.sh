#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the classes of every AAR on the class path,
# makes R and the resource APK with Debian's aapt, gathers the Java sources and the stand-ins in target/java-src, copies the Kotlin files that compile
# (those not on README.md's list of parts that don't compile yet) and writes Robolectric's test_config.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar" "$T/generated-sources/r" "$T/kt-src" "$T/java-src"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/kt-src" "$T/java-src" "$T/test-classes/com/android/tools"
res=() pkgs=() assets=()
for a in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$a" .aar)"
  unzip -qo "$a" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
  done
  [ -d "$d/assets" ] && assets+=(-A "$d/assets")
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
[ -d src/main/assets ] && assets=(-A src/main/assets "${assets[@]}")
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -F "$T/resources.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
# The Java files as Kotlin sees them, without the .kt files beside them.
( cd src/main/java && find . -name '*.java' -exec cp --parents -t "../../../$T/java-src" {} + )
# The stand-ins for libraries that aren't served (stubs/<library>/), beside them; stubs/server is the tests'.
for d in stubs/*/; do [ -d "$d" ] && [ "$d" != stubs/server/ ] && cp -r "$d". "$T/java-src/"; done; true
# Kotlin has no proceed-on-error: a .kt file listed in README.md as not compiling yet stays out.
listed=$(sed -n '/^## Classes that don.t compile yet/,/^## [^#]/p' README.md 2>/dev/null | grep -o '`[A-Za-z0-9_.$]*`' | tr -d '`' || true)
( cd src/main/java && find . -name '*.kt' ) | while read -r f; do
  c=$(echo "${f#./}" | sed 's/\.kt$//; s|/|.|g')
  grep -qxF "$c" <<<"$listed" || { mkdir -p "$T/kt-src/$(dirname "$f")"; cp "src/main/java/$f" "$T/kt-src/$f"; }
done
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOT
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.ralvarix.omnichat
EOT
