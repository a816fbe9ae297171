#!/usr/bin/env bash
# Links the app's resources with those of its AARs through Debian's aapt: R.java for the app and each library
# package, and the resource apk that Robolectric reads.
# usage: android-res.sh <basedir> <build dir> <aar list file>
set -euo pipefail
base=$1; build=$2; list=$3
work=$build/aar-res; rm -rf "$work"; mkdir -p "$work" "$build/generated-sources/r" "$build/android"
args=(); pkgs=(); i=0
jetified=$(dirname "$build")/../android-libs/target/aar-work
for aar in $(tr ':' '\n' < "$list"); do
  name=$(basename "$aar" .aar); i=$((i+1))
  [ -f "$jetified/$name-jetified.aar" ] && aar=$jetified/$name-jetified.aar
  d=$work/$(printf %03d $i)-$name; mkdir -p "$d"
  (cd "$d" && jar xf "$aar" AndroidManifest.xml res 2>/dev/null || true)
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt v1 wants <item type="id"> where newer AARs write <id>
    # and neither a format on an android: attribute nor a forward @id reference
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
    find "$d/res" -name '*.xml' -path '*layout*' -exec sed -i 's#="@id/#="@+id/#g' {} +
    args+=(-S "$d/res"); pkgs+=("$pkg")
  fi
done
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-crunch -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$build/generated-sources/r" -F "$build/android/resources.ap_" --extra-packages "$extra"
