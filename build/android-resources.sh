#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs' classes into target/classes, compiles their
# resources and src/main/res with aapt2 into the resource file that Robolectric loads, writes
# com.happy.walker.R and an R for each library package (and com.jallenia.base) whose nested classes
# extend the app's, and tells Robolectric where the manifest and resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGE=com.happy.walker
mkdir -p $T/classes $T/aars $T/generated-sources/r $T/test-classes/com/android/tools

flats=()
packages=(com.jallenia.base)
for aar in $(tr ':' ' ' < $T/aars.txt); do
  name=$(basename "$aar" .aar)
  dir=$T/aars/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $T/classes
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes; done
    # resources of API 31 and up name framework resources that API 29's framework lacks
    [ -d "$dir/res" ] && find "$dir/res" -maxdepth 1 -type d -regex '.*-v\(3[1-9]\|[4-9][0-9]\)' -exec rm -rf {} +
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      aapt2 compile --dir "$dir/res" -o "$dir/res.flat.zip"
    fi
  fi
  [ -f "$dir/res.flat.zip" ] && flats+=(-R "$dir/res.flat.zip")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done

aapt2 compile --dir src/main/res -o $T/app-res.flat.zip
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf $T/generated-sources/r/*
aapt2 link -I $FRAMEWORK --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  "${flats[@]}" -R $T/app-res.flat.zip "${assets[@]}" \
  --java $T/generated-sources/r -o $T/app.ap_

R=$T/generated-sources/r/${APP_PACKAGE//.//}/R.java
sed -i 's/public static final class/public static class/' "$R"
kinds=$(sed -n 's/^  public static class \([a-z]*\) {/\1/p' "$R")
for pkg in $(printf '%s\n' "${packages[@]}" | sort -u); do
  [ "$pkg" = "$APP_PACKAGE" ] && continue
  out=$T/generated-sources/r/${pkg//.//}/R.java
  mkdir -p "$(dirname "$out")"
  {
    echo "package $pkg;"
    echo "public final class R {"
    for kind in $kinds; do echo "  public static final class $kind extends $APP_PACKAGE.R.$kind {}"; done
    echo "}"
  } > "$out"
done

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=$APP_PACKAGE
PROPS
