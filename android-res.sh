#!/usr/bin/env bash
# Build step run by pom.xml (generate-sources): unpacks the AARs that copy-dependencies put in
# target/aars, puts their classes on the class path (androidx.test's on the test class path) and
# compiles their res/ together with the app's into R.java and resources.ap_ with Debian's aapt.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")" && pwd)
res=(-S "$base/src/main/res")
pkgs=()
for aar in $(find "$target/aars" -name '*.aar' | sort); do
    rel=${aar#"$target/aars/"}
    dir="$target/aar/${rel%.aar}"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    case $rel in
        androidx/test/*) out="$target/test-classes" ;;
        *) out="$target/classes" ;;
    esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out" -x 'META-INF/*' || [ $? = 11 ]; fi  # 11: it held only META-INF
    done
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
