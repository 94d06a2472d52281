#!/usr/bin/env bash
# Prepares one program module for javac, kotlinc and Robolectric:
#  1. stages its sources as links under target/staged/src/main/java/<package path>, less the files that
#     excluded.txt lists (mode "staged"; mode "all" stages every .java file) and less the A.N.java pieces;
#     the module's tests, tools/start and the server stand-ins of stubs/server go to target/staged-test, less
#     the listed files;
#  2. unpacks each AAR that Maven copied to target/aars: classes into target/classes, res/ for aapt;
#  3. makes R for every R package and the AARs' packages, and target/resources.ap_, with aapt;
#  4. writes com/android/tools/test_config.properties for Robolectric, and builds the native stand-ins.
# Usage: prepare.sh <module dir> <target dir> <staged|all> <framework-res.apk> <exclude list>
set -euo pipefail
module=$1 target=$2 mode=$3 framework=$4 excluded=$5
root=$(cd "$module/.." && pwd)
# module.conf sets MANIFEST, RES (array), SOURCES (array), SKIP (array of path prefixes), APP_PACKAGE (the
# manifest's), PACKAGES (the other R packages, colon-separated), NATIVE (C files of native stand-ins) and
# ASSETS (the assets folder, if any)
source "$module/module.conf"
cd "$root"

# 1. sources
staged=$target/staged/src/main/java
rm -rf "$target/staged"
mkdir -p "$staged"
list=$(mktemp)
for src in "${SOURCES[@]}"; do
  if [ -d "$src" ]; then
    find "$src" -type f \( -name '*.java' -o -name '*.kt' \) ! -name '*.[0-9]*.java'
  fi
done | sort > "$list"
for s in "${SKIP[@]}"; do
  grep -vF -- "$s" "$list" > "$list.1" || true
  mv "$list.1" "$list"
done
# a failing .kt file stops the build before javac, so "all" leaves out the .kt files that the list names one by one
grep -vE '^\s*(#|$)' "$excluded" | sed 's/\s*#.*//' > "$list.ex"
if [ "$mode" = all ]; then
  { grep -v '\.kt$' "$list"; grep '\.kt$' "$list" | grep -vxFf <(grep '\.kt$' "$list.ex"); } | sort > "$list.1" || true
else
  grep -vFf "$list.ex" "$list" > "$list.1" || true
fi
mv "$list.1" "$list"
while read -r f; do
  case "$f" in
    stubs/*/*) rel=${f#stubs/*/} ;;
    src/main/java/*|*/src/main/java/*) rel=${f#*src/main/java/} ;;
    *) rel=$f ;;
  esac
  mkdir -p "$staged/$(dirname "$rel")"
  if [ -e "$staged/$rel" ]; then
    echo "prepare.sh: $f and $(readlink "$staged/$rel") are one class" >&2
    exit 1
  fi
  ln -s "$root/$f" "$staged/$rel"
done < "$list"
echo "prepare.sh: $(wc -l < "$list") source files staged ($mode)"

# the tests and the start runner, less the listed files, in both modes
tests=$target/staged-test/src/test/java
rm -rf "$target/staged-test"
mkdir -p "$tests"
for src in "${module#$root/}/src/test/java" tools/start stubs/server; do
  [ ! -d "$src" ] || find "$src" -type f -name '*.java'
done | grep -vFf "$list.ex" | while read -r f; do
  case "$f" in
    tools/start/*) rel=${f#tools/start/} ;;
    stubs/server/*) rel=${f#stubs/server/} ;;
    *) rel=${f#*/src/test/java/} ;;
  esac
  mkdir -p "$tests/$(dirname "$rel")"
  ln -s "$root/$f" "$tests/$rel"
done
rm -f "$list" "$list.ex"

# 2. AARs
mkdir -p "$target/classes" "$target/aar"
resargs=()
for r in "${RES[@]}"; do
  [ ! -d "$r" ] || resargs+=(-S "$root/$r")
done
pkgs=$PACKAGES
for aar in "$target"/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir=$target/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ ! -f "$dir/classes.jar" ] || unzip -q -o "$dir/classes.jar" -d "$target/classes"
    for jar in "$dir"/libs/*.jar; do
      [ ! -f "$jar" ] || unzip -q -o "$jar" -d "$target/classes"
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    resargs+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -z "$pkg" ] || pkgs="$pkgs:$pkg"
done

# 3. R and resources
gen=$target/generated-sources/r
rm -rf "$gen"
mkdir -p "$gen"
assets=()
[ -z "${ASSETS:-}" ] || assets=(-A "$root/$ASSETS")
aapt package -f -m --auto-add-overlay -J "$gen" -M "$root/$MANIFEST" "${resargs[@]}" "${assets[@]}" \
  -I "$framework" -F "$target/resources.ap_" --extra-packages "$pkgs"
# R goes in with the sources
(cd "$gen" && find . -name R.java) | while read -r f; do
  mkdir -p "$staged/$(dirname "$f")"
  [ -e "$staged/$f" ] || ln -s "$gen/$f" "$staged/$f"
done

# 4. Robolectric's view of the program, and the native stand-ins
mkdir -p "$target/test-config/com/android/tools"
cat > "$target/test-config/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/$MANIFEST
android_custom_package=$APP_PACKAGE
EOF
mkdir -p "$target/native"
for c in "${NATIVE[@]:-}"; do
  [ -n "$c" ] || continue
  lib=$(basename "$c" .c)
  jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
  gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$target/native/lib$lib.so" "$root/$c"
done
