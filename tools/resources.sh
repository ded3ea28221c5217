#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AARs onto the class path, compiles the
# resources with Debian's aapt, writes the R classes the libraries read and Robolectric's test config.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/aapt $T/generated-sources/aapt $T/test-config/com/android/tools

# 1. AARs: unzip each, put its jars' classes into target/classes (re-done when the AAR set changes).
ls $T/aar-files > $T/aar.list.new
if ! cmp -s $T/aar.list.new $T/aar.list; then
  rm -rf $T/aar $T/classes; mkdir -p $T/aar $T/classes
  for f in $T/aar-files/*.aar; do
    d=$T/aar/$(basename "$f" .aar); mkdir -p "$d"; unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && (cd $T/classes && jar xf "../../$j")
    done
    # aapt v1 reads no aapt2-only syntax: rewrite it.
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e '/<declare-styleable/,/<\/declare-styleable>/ { /<attr [^>]*name="android:/ s# format="[^"]*"##g }' {} +
      find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
    fi
  done
  rm -f $T/classes/META-INF/*.kotlin_module 2>/dev/null || true
  mv $T/aar.list.new $T/aar.list
fi

# 2. aapt: the app's res first, then material, zxing, appcompat, then the rest.
S=(-S src/main/res)
for p in com.google.android.material com.journeyapps androidx.appcompat.appcompat; do
  for d in $T/aar/$p*; do [ -d "$d/res" ] && S+=(-S "$d/res"); done
done
for d in $T/aar/*; do
  case "$(basename "$d")" in com.google.android.material*|com.journeyapps*|androidx.appcompat.appcompat-*) continue;; esac
  [ -d "$d/res" ] && S+=(-S "$d/res")
done
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml -I $FW "${S[@]}" \
  -A src/main/assets -J $T/generated-sources/aapt -F $T/aapt/resources.ap_ \
  --output-text-symbols $T/aapt --min-sdk-version 24 --target-sdk-version 34
cp src/main/AndroidManifest.xml $T/aapt/AndroidManifest.xml

# 3. Each library's R class, from its R.txt names with the app's ids (unknown names become 0).
for d in $T/aar/*; do
  [ -s "$d/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] || continue
  dir=$T/generated-sources/aapt/${pkg//.//}; mkdir -p "$dir"
  awk -v pkg="$pkg" '
    NR==FNR { key=$2" "$3; val=$4; for (i=5;i<=NF;i++) val=val" "$i; app[key]=val; next }
    { types[$2]=1; key=$2" "$3; line[$2]=line[$2] sprintf("    public static %s %s = %s;\n", ($1=="int[]"?"int[]":"int"), $3, (key in app ? app[key] : ($1=="int[]"?"{}":"0"))) }
    END {
      print "package " pkg ";"; print "public final class R {"
      for (t in types) { print "  public static final class " t " {"; printf "%s", line[t]; print "  }" }
      print "}"
    }' $T/aapt/R.txt "$d/R.txt" > "$dir/R.java"
done

# 4. Robolectric's binary resource mode reads this.
P=$(pwd)
cat > $T/test-config/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$P/$T/aapt/AndroidManifest.xml
android_merged_assets=$P/src/main/assets
android_resource_apk=$P/$T/aapt/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml)
PROPS
