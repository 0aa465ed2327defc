#!/usr/bin/env bash
# Lists, one a line, after a build, the classes of src/main/java (by file: com.x.Foo for com/x/Foo.java or .kt) that don't compile:
# the Eclipse compiler wrote no class for them, or wrote one that throws "Unresolved compilation problem".
# A .kt file that README.md lists stays out of the Kotlin compile, so it is listed here as it is.
set -u
cd "$(dirname "$0")/.."
bad=$(grep -rlF "Unresolved compilation problem" target/classes --include='*.class' 2>/dev/null | sed 's|^target/classes/||; s|\$.*||; s|\.class$||' | sort -u)
# A stand-in (stubs/<library>/) must compile whole: one that doesn't is listed as stubs:<class>, which README never lists.
for src in src/main/java stubs/*/; do
  [ -d "$src" ] && [ "$src" != stubs/server/ ] || continue
  ( cd "$src" && find . -name '*.java' -o -name '*.kt' ) | sed 's|^\./||' | sort | while read -r f; do
    c=${f%.*}
    if [ ! -f "target/classes/$c.class" ] || grep -qxF "$c" <<<"$bad"; then
      case $src in stubs/*) echo "stubs:${c//\//.}";; *) echo "${c//\//.}";; esac
    fi
  done
done
