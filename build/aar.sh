#!/usr/bin/env bash
# Build step run by Maven (pom.xml): Maven puts no AAR on a class path and can't unpack one, so
# this unzips the AARs that copy-dependencies left in target/aar-main and target/aar-test, adds
# their classes to the class paths, rewrites the three res/ forms Debian's aapt rejects, and runs
# aapt for R.java and the resource apk that Robolectric loads.
set -euo pipefail
base=$1
target=$base/target
out=$target/aar-unpacked
rm -rf "$out"
mkdir -p "$out" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res_args=()
packages=()
for kind in main test; do
  classes=$target/classes
  [ "$kind" = test ] && classes=$target/test-classes
  for aar in "$target/aar-$kind"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$out/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$classes" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; fi
    done
    if [ "$kind" = main ] && [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g' \
        -e 's#"@id/#"@+id/#g' -e 's#>@id/#>@+id/#g' {} +
      res_args+=(-S "$dir/res")
      package=$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
      case "$package" in
        me.dm7.barcodescanner.*) ;;  # the first commit holds their R.java, ids pinned in public.xml
        *) packages+=("$package") ;;
      esac
    fi
  done
done

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${res_args[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.syvavia.porcusreq
PROPS
