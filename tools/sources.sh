#!/usr/bin/env bash
# Copies the first commit's sources into the build, less those named in the not-yet-compiled list.
# usage: sources.sh <source dir> <out dir> <list file>
set -euo pipefail
src=$1; out=$2; list=$3
rm -rf "$out"; mkdir -p "$out"
cd "$src"
find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./##' | sort \
  | { grep -vxF -f <(grep -v '^#' "$list" | sed '/^$/d'; echo '#none#') || true; } \
  | while read -r f; do mkdir -p "$out/$(dirname "$f")"; cp -p "$f" "$out/$f"; done
