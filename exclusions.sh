#!/bin/bash
# Recomputes pom.xml's exclusion list: compiles every source with javac against the class path,
# drops the files that have errors and compiles the rest again, until what is left compiles.
# Run after `mvn generate-sources` (it needs target/classes and the R classes).
set -e
cd "$(dirname "$0")"
mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/cp.txt >/dev/null
cp=target/classes:$(cat target/cp.txt)
find src/main/java stubs target/generated-sources/r -name '*.java' 2>/dev/null | sort > target/all.txt
cp target/all.txt target/ok.txt
while :; do
  rm -rf target/excl-out && mkdir -p target/excl-out
  javac -nowarn -encoding UTF-8 -source 8 -target 8 -proc:none -Xmaxerrs 100000 -d target/excl-out -cp "$cp" @target/ok.txt \
    > target/excl-err.txt 2>&1 && break
  grep -oP '^[^ :]+\.java(?=:[0-9]+: error)' target/excl-err.txt | sort -u > target/bad.txt
  [ -s target/bad.txt ] || { cat target/excl-err.txt; exit 1; }
  comm -23 target/ok.txt target/bad.txt > target/ok2.txt && mv target/ok2.txt target/ok.txt
done
comm -23 target/all.txt target/ok.txt | grep '^src/main/java/' | sed 's|^src/main/java/||' > target/excluded.txt
python3 - <<'PY'
import re
ex=open('target/excluded.txt').read().split()
p=open('pom.xml').read()
body=''.join('            <exclude>%s</exclude>\n' % f for f in ex)
p=re.sub(r'(<excludes>\n)(.*?)(          </excludes>)', lambda m: m.group(1)+body+m.group(3), p, flags=re.S)
open('pom.xml','w').write(p)
print(len(ex), 'excluded')
PY
