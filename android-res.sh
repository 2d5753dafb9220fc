#!/bin/bash
# Android resources without Gradle or the SDK: Debian's aapt (v1) + the AARs Maven copied to target/aar.
# Makes: target/classes/            the AARs' classes (so javac and the tests see them)
#        target/android/resources.ap_  all resources, linked; Robolectric loads it
#        target/generated-sources/r/  an R class per library package, with the linked ids
# The app's own R.java is committed; its ids are pinned through a public.xml made from it.
set -euo pipefail
cd "$(dirname "$0")"
APP_R=src/main/java/com/jallaro/fr/R.java
FW=/usr/share/android-framework-res/framework-res.apk   # API 29: package android-framework-res
T=target W=target/android GEN=target/generated-sources/r
rm -rf "$W" "$GEN"; mkdir -p "$W/aar" "$W/res/values" "$W/gen" "$GEN" "$T/classes"

# 1. Unpack the AARs: classes go to target/classes, res/ is kept per library.
libres=()
for f in "$T"/aar/*.aar; do
  d="$W/aar/$(basename "$f" .aar)"
  unzip -qo "$f" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then libres+=(-S "$d/res"); fi
done

# Maven keeps no two versions of one library, but two AARs can still hold the same classes (an old
# -ktx shell beside a newer main artifact, say): target/classes would keep whichever came last.
dups=$( (for j in "$W"/aar/*/classes.jar "$W"/aar/*/libs/*.jar; do [ -f "$j" ] && unzip -Z1 "$j"; done) \
        | grep '\.class$' | sort | uniq -d | head -5 || true)
if [ -n "$dups" ]; then echo "android-res: classes found in two AARs (align their versions):" >&2; echo "$dups" >&2; exit 1; fi

# 2. aapt v1 can't read a few things aapt2 writes into AARs: fix the copies.
find "$W/aar" -mindepth 3 -maxdepth 3 -type d -path '*/res/*' -regextype egrep \
     -regex '.*-v(3[0-9]|[4-9][0-9])' -exec rm -rf {} +           # configs for API 30+ (framework-res is 29)
find "$W/aar" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
     -e 's#<id name=("[^"]*") */>#<item type="id" name=\1/>#g' \
     -e '/name="android:/ s# format="[^"]*"##' \
     -e 's#<dimen name=("[^"]*")>([^<]*%)</dimen>#<item name=\1 type="dimen">\2</item>#g' {} +

# 2b. aapt2 macros (material >= 1.8): expand @macro/NAME to its value, drop the <macro> elements.
(grep -rhoE '<macro name="[^"]+">[^<]*</macro>' "$W"/aar/*/res/values*/ || true) \
  | sed -E 's#[&|\\]#\\&#g; s#<macro name="([^"]+)">([^<]*)</macro>#s|@macro/\1\\b|\2|g#' > "$W/macros.sed"
if [ -s "$W/macros.sed" ]; then
  grep -rlF '@macro/' "$W"/aar/*/res | xargs -r sed -i -E -f "$W/macros.sed"
  grep -rlF '<macro ' "$W"/aar/*/res | xargs -r sed -i -E '/<macro name=/d'
fi

# 3. Every @+id, declared up front (aapt v1 rejects forward @id/ references and public ids it hasn't seen).
{ echo '<resources>'
  (grep -rhoE '@\+id/[A-Za-z0-9_]+' src/main/res "$W"/aar/*/res || true) | sort -u | sed -E 's#@\+id/(.*)#<item type="id" name="\1"/>#'
  echo '</resources>'; } > "$W/res/values/ids.xml"

# 4. public.xml from the committed R.java, so aapt gives the app's resources exactly those ids.
#    aapt v1 aborts ("First type is not attr!") unless type 0x01 is attr or empty, so every other
#    type is pinned too (on a stand-in entry), to a type id R.java leaves free, never 0x01.
awk '/class [a-z]+ *\{/ { t=$0; sub(/.*class /,"",t); sub(/ *\{.*/,"",t) }
     t!="styleable" && /int [A-Za-z0-9_]+ *= *0x/ { n=$0; sub(/.*static final int /,"",n); sub(/ *=.*/,"",n)
       id=$0; sub(/.*= */,"",id); sub(/;.*/,"",id); if (t=="style") gsub(/_/,".",n)
       printf "<public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", t, n, id }' "$APP_R" > "$W/all.lst"
#    Only the names res/ defines are pinned (naming an undefined one is an error): files by folder and
#    name, values by element and name, ids from every @+id and <item type="id">.
{ for f in src/main/res/*/*; do d=$(basename "$(dirname "$f")"); b=$(basename "$f"); [ "${d%%-*}" = values ] && continue
    echo "${d%%-*} ${b%%.*}"; done
  (grep -rhoE '<(string|color|dimen|bool|integer|array|string-array|integer-array|plurals|style|attr)( [a-z]+="[^"]*")* name="[^"]+"' src/main/res/values* || true) \
    | sed -E 's#<([a-z-]+).* name="([^"]+)"#\1 \2#; s#^(string|integer)-array #array #'
  (grep -rhoE 'type="id" name="[^"]+"|name="[^"]+" type="id"' src/main/res "$W/res/values/ids.xml" || true) | sed -E 's#.*name="([^"]+)".*#id \1#'
} | sort -u > "$W/defined.lst"
awk 'FNR==NR { def[$1 " " $2]=1; next } { t=$0; sub(/.*type="/,"",t); sub(/".*/,"",t); n=$0; sub(/.*name="/,"",n); sub(/".*/,"",n)
     if ((t " " n) in def) print }' "$W/defined.lst" "$W/all.lst" > "$W/public.lst"
{ echo '<resources>'; cat "$W/public.lst"; used=" 01 "
  for id in $(sed -E 's/.*id="0x7f(..).*/\1/' "$W/all.lst" | sort -u); do used+="$id "; done
  next=2
  for t in anim animator array attr bool color dimen drawable font fraction id integer interpolator \
           layout menu mipmap plurals raw string style transition xml; do
    grep -q "type=\"$t\"" "$W/public.lst" && continue
    while [[ "$used" == *" $(printf %02x $next) "* ]]; do next=$((next+1)); done
    case $t in
      attr) echo "<attr name=\"aapt_pin_$t\" format=\"integer\"/>";;
      id) echo "<item type=\"id\" name=\"aapt_pin_$t\"/>";;
      string) echo "<string name=\"aapt_pin_$t\"/>";; style) echo "<style name=\"aapt_pin_$t\"/>";;
      array) echo "<array name=\"aapt_pin_$t\"/>";; bool) echo "<bool name=\"aapt_pin_$t\">false</bool>";;
      dimen) echo "<dimen name=\"aapt_pin_$t\">0dp</dimen>";; integer) echo "<integer name=\"aapt_pin_$t\">0</integer>";;
      fraction) echo "<item type=\"fraction\" name=\"aapt_pin_$t\">0%</item>";;
      plurals) echo "<plurals name=\"aapt_pin_$t\"><item quantity=\"other\"/></plurals>";;
      color) echo "<color name=\"aapt_pin_$t\">#0000</color>";;
      *) echo "<item type=\"$t\" name=\"aapt_pin_$t\">@null</item>";;
    esac
    printf '<public type="%s" name="aapt_pin_%s" id="0x7f%02x0000"/>\n' $t $t $next; used+="$(printf %02x $next) "
  done
  echo '</resources>'; } > "$W/res/values/public.xml"

# 4b. framework-res is API 29; AndroidX core >= 1.7 declares android:lStar (API 31) in a styleable.
#     A stub "android" package supplies it at its real id (android.R.attr.lStar); aapt warns, and
#     drops android:lStar where a color XML sets it.
mkdir -p "$W/fwstub/res/values"
echo '<manifest package="android"/>' > "$W/fwstub/AndroidManifest.xml"
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' \
  > "$W/fwstub/res/values/attrs.xml"
aapt package -f -x -M "$W/fwstub/AndroidManifest.xml" -S "$W/fwstub/res" -F "$W/fwstub.apk"

# 5. Link. The first -S wins; the others are overlays (--auto-add-overlay lets them add resources).
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml \
  -S src/main/res -S "$W/res" "${libres[@]}" "${assets[@]}" -I "$FW" -I "$W/fwstub.apk" \
  -F "$W/resources.ap_" -m -J "$W/gen" --output-text-symbols "$W" 2> >(grep -v -e 'libpng warning' -e 'ResourceType W' >&2)

# 6. One R class per library package, holding the names of that library's R.txt with the linked ids.
for d in "$W"/aar/*/; do
  [ -s "$d/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  echo "$pkg $d/R.txt"
done | sort | awk '{ f[$1]=f[$1] " " $2 } END { for (p in f) print p f[p] }' | while read -r pkg files; do
  out="$GEN/${pkg//.//}/R.java"; mkdir -p "$(dirname "$out")"
  awk -v pkg="$pkg" -v full="$W/R.txt" '
    BEGIN { while ((getline l < full) > 0) { split(l, a, " "); v=l; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[a[2] " " a[3]]=v } }
    { k=$2 " " $3; if ((k in val) && !(k in seen)) { seen[k]=1; body[$2]=body[$2] "    public static final " $1 " " $3 " = " val[k] ";\n" } }
    END { print "package " pkg ";\npublic final class R {"
          for (c in body) printf "  public static final class %s {\n%s  }\n", c, body[c]; print "}" }' $files > "$out"
done

# 7. The committed styleable arrays must match what aapt linked.
awk 'FNR==NR { if ($1=="int[]") { v=$0; sub(/.*\{ */,"",v); sub(/ *\}.*/,"",v); gsub(/ /,"",v); arr[$3]=v }; next }
     /int\[\] [A-Za-z0-9_]+ *= *\{/ { n=$0; sub(/.*int\[\] /,"",n); sub(/ *=.*/,"",n); v=$0; sub(/.*\{ */,"",v); sub(/ *\}.*/,"",v); gsub(/ /,"",v)
       if (arr[n] != v) { print "R.java styleable " n " is {" v "} but aapt linked {" arr[n] "}"; bad=1 } }
     END { exit bad }' "$W/R.txt" "$APP_R"
echo "android-res: $(ls "$T"/aar/*.aar | wc -l) AARs, $(find "$GEN" -name R.java | wc -l) library R classes, $(wc -l < "$W/public.lst") pinned ids, $(( $(wc -l < "$W/all.lst") - $(wc -l < "$W/public.lst") )) R.java names left out"
