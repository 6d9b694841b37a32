#!/usr/bin/env bash
# Android part of the Maven build (run by maven-antrun-plugin in generate-sources):
# - puts each AAR's classes.jar (copied to target/aars by maven-dependency-plugin) into target/classes;
# - compiles and links src/main/res with the AARs' resources through Debian's aapt2, keeping every
#   resource at the id src/main/java/com/gartavik/yblpa/R.java gives it, and writes R for the
#   libraries' packages (the app's own R is the committed R.java);
# - builds the native licence library stand-in, stubs/native/lpasdk.c.
set -euo pipefail
top=$(pwd)
out=$top/target
fw=/usr/share/android-framework-res/framework-res.apk
rm -rf "$out/android" "$out/generated-sources/aapt"
mkdir -p "$out/android/zips" "$out/generated-sources/aapt" "$out/classes" "$out/native"

packages=()
libs=()
for file in "$out"/aars/*.aar; do
    name=$(basename "$file" .aar)
    aar="$out/android/aars/$name"
    mkdir -p "$aar"
    unzip -qo "$file" -d "$aar"
    if [ -f "$aar/classes.jar" ]; then
        (cd "$out/classes" && unzip -qo "$aar/classes.jar" -x 'META-INF/*')
    fi
    if [ -d "$aar/res" ]; then
        aapt2 compile --dir "$aar/res" -o "$out/android/zips/$name.zip"
        libs+=(-R "$out/android/zips/$name.zip")
    fi
    packages+=("$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | cut -d'"' -f2)")
done

# Stable ids: every resource R.java names keeps its id (style names use '.' where R has '_').
awk '/public static final class/ { type = $5 }
     type != "styleable" && /public static final int [A-Za-z0-9_]+ = [0-9]+;/ {
         name = $5; id = $7; sub(";", "", id)
         if (type == "style") gsub("_", ".", name)
         printf "com.gartavik.yblpa:%s/%s = 0x%08x\n", type, name, id
     }' src/main/java/com/gartavik/yblpa/R.java > "$out/android/ids.txt"

aapt2 compile --dir src/main/res -o "$out/android/app.zip"
extra=$(printf '%s\n' "${packages[@]}" | grep -v '^androidx.appcompat$' | sort -u | paste -sd: -)
aapt2 link -I "$fw" --manifest src/main/AndroidManifest.xml -o "$out/android/res.apk" \
    --auto-add-overlay "${libs[@]}" -R "$out/android/app.zip" \
    --java "$out/generated-sources/aapt" --custom-package androidx.appcompat --extra-packages "$extra" \
    --stable-ids "$out/android/ids.txt"

gcc -shared -fPIC -I"$JDK_HOME/include" -I"$JDK_HOME/include/linux" \
    stubs/native/lpasdk.c -o "$out/native/liblpasdk.so"
