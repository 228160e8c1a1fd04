#!/usr/bin/env bash
# Unpacks the AARs and the apklib that Maven copied into target/, then has aapt write R and the
# resources file. Run by Maven in generate-sources (pom.xml); paths are relative to the project.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes $T/aar-res $T/generated-sources/r
res_args=(-A src/main/assets -S src/main/res)
pkgs=()
unpack() { # $1 aar, $2 class output folder
  local name=$(basename "$1" .aar) dir=$T/aar-res/$(basename "$1" .aar)
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -qo "$1" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]; fi
  for j in "$dir"/libs/*.jar; do [ -f "$j" ] && { unzip -qo "$j" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]; }; done
  local p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$p" ] || return 0
  [ "$2" = "$T/classes" ] || return 0
  pkgs+=("$p")
  case "$name" in androidx.*) ;; *) if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi ;; esac
}
for a in $T/aar/*.aar; do unpack "$a" $T/classes; done
for a in $T/aar-test/*.aar; do [ -f "$T/aar/$(basename "$a")" ] || unpack "$a" $T/test-classes; done
# The pull-to-refresh library is served as an apklib: its sources are built with the app.
for a in $T/aar/*.apklib; do
  [ -f "$a" ] || continue
  rm -rf $T/apklib; mkdir -p $T/apklib; unzip -qo "$a" -d $T/apklib
  # The app calls two members this release lacks: they are added to PullToRefreshBase.
  base=$T/apklib/src/com/handmark/pulltorefresh/library/PullToRefreshBase.java
  n=$(grep -n '^}' "$base" | tail -1 | cut -d: -f1)
  head -n $((n - 1)) "$base" > "$base.new"; cat build/pulltorefresh-end.txt >> "$base.new"; mv "$base.new" "$base"
  res_args+=(-S $T/apklib/res)
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/apklib/AndroidManifest.xml | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
printf '%s\n' "${res_args[@]}" --extra-packages "$extra" > $T/aapt-args
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res_args[@]}" \
  --extra-packages "$extra" -J $T/generated-sources/r -F $T/app.ap_
