#!/usr/bin/env bash
# Unzips classes.jar (and libs/*.jar) of each AAR listed (a class path file) into a class folder.
# AARs named in JETIFY are first rewritten from the support library to AndroidX.
# usage: aar-classes.sh <aar list file> <out dir> [jetifier class path file]
set -euo pipefail
list=$1; out=$2; jcp=${3:-}
JETIFY="com.afollestad.material-dialogs:core me.zhanghai.android.materialprogressbar:library uk.co.chrisjenx:calligraphy io.insert-koin:koin-android-viewmodel io.insert-koin:koin-android-scope"
tools=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$out"; out=$(cd "$out" && pwd); work=$(dirname "$out")/aar-work; mkdir -p "$work"
cmp -s "$list" "$work/done-$(basename "$list")" && exit 0   # unzipped already from the same list
tr ':' '\n' < "$list" | while read -r aar || [ -n "$aar" ]; do
  [ -n "$aar" ] || continue
  name=$(basename "$aar" .aar); src=$aar
  for j in $JETIFY; do
    g=${j%%:*}
    if [[ $aar == */${g//.//}/${j#*:}/* && -n $jcp ]]; then
      src=$work/$name-jetified.aar
      [ -f "$src" ] || java -cp "$(cat "$jcp")" "$tools/Jetify.java" 2>/dev/null "$aar" "$src"
    fi
  done
  d=$work/$name; rm -rf "$d"; mkdir -p "$d"
  (cd "$d" && jar xf "$src" classes.jar libs 2>/dev/null || true)
  for l in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$l" ]; then (cd "$out" && jar xf "$l"); fi
  done
done
rm -rf "$out/META-INF/"*.SF "$out/META-INF/"*.RSA 2>/dev/null || true
cp "$list" "$work/done-$(basename "$list")"
