#!/bin/bash
# Unpacks the AAR libraries (their classes go into target/classes) and links the app's resources with
# theirs by Debian's aapt into target/resources.ap_, writing the R class of every package that the
# sources import R from.
set -e
cd "$(dirname "$0")"
APP_R=com.hs.feed.lib:com.bc.loader:com.bc.datalayer:com.bc.account:com.bc.mediation:browser.res:app.res.base:app.res.browser:lib.ui.res:com.joke.module:app.uac:org.litepal
S=(-S src/main/res); pk=()
for f in target/aar-files/*.aar; do
  d=target/aar/$(basename "$f" .aar); mkdir -p "$d" target/classes
  (cd "$d" && jar xf "$OLDPWD/$f")
  [ -f "$d/classes.jar" ] && (cd target/classes && jar xf "$OLDPWD/$d/classes.jar")
  # androidx.core repeats support-compat's resources in other formats: its R is made from those.
  if [ -d "$d/res" ]; then [ "$(basename "$d")" = androidx.core.core ] || S+=(-S "$d/res"); pk+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
rm -rf target/classes/META-INF
extra=$(IFS=:; echo "${pk[*]}"):$APP_R
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml "${S[@]}" $([ -d src/main/assets ] && echo -A src/main/assets) \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" -F target/resources.ap_
