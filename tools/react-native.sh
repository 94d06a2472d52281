#!/bin/sh
# Installs com.facebook.react:react-native:0.63.4 into the local Maven repository. That version is
# served only inside the npm package react-native@0.63.4 (android/ holds its AAR and POM), so this
# fetches the package with npm and installs the two files with mvn install:install-file.
# Does nothing when the AAR is already installed.
set -e
repo=${MAVEN_REPO:-$HOME/.m2/repository}
dest=$repo/com/facebook/react/react-native/0.63.4
[ -f "$dest/react-native-0.63.4.aar" ] && exit 0
work=$(mktemp -d)
trap 'rm -rf "$work"' EXIT
(cd "$work" && npm pack --silent react-native@0.63.4 >/dev/null)
src=package/android/com/facebook/react/react-native/0.63.4
tar -xzf "$work/react-native-0.63.4.tgz" -C "$work" "$src/react-native-0.63.4.aar" "$src/react-native-0.63.4.pom"
mvn -q install:install-file -Dfile="$work/$src/react-native-0.63.4.aar" \
    -DpomFile="$work/$src/react-native-0.63.4.pom" -Dpackaging=aar
