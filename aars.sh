#!/bin/bash
# Build step (run by Maven at generate-sources): unpacks the AARs that maven-dependency-plugin copied
# to target/aar, puts their classes on Maven's class paths, and runs aapt over the app's and the
# libraries' resources to make R and the resource APK that Robolectric reads.
set -eu
t=target
res=() pkgs=()
for scope in main test; do
  out=$t/classes; [ $scope = test ] && out=$t/test-classes
  mkdir -p $out
  for aar in $t/aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    d=$t/aar/x/$(basename "$aar" .aar)
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d $out
    done
    if [ $scope = main ] && [ -n "$(ls "$d/res" 2>/dev/null)" ]; then
      res+=(-S "$d/res")
      pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1))
    fi
  done
done
mkdir -p $t/generated-sources/r $t/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.valrarix.smart.manager.free.battery.saver
END
