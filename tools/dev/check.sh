#!/bin/bash
# usage: check.sh [path-prefix ...]
# Regenerates R (if res or manifest changed), compiles ALL of src/main/java + stubs/java (+ stubs/shadows)
# with the project's class path, writes the full javac output to /tmp/errs-<user-tag>.txt and prints
# the error count and the errors located under each given prefix (relative to src/main/java or stubs/...).
cd "$(dirname "$0")/../.."
TAG=${CHECK_TAG:-$$}
OUT=/tmp/errs-$TAG.txt
# regenerate resources when needed (serialised)
(
  flock 9
  newest=$(find src/main/res src/main/AndroidManifest.xml -newer target/resources.ap_ 2>/dev/null | head -1)
  if [ -n "$newest" ] || [ ! -f target/resources.ap_ ]; then
    bash tools/android-resources.sh > /tmp/aapt-$TAG.txt 2>&1 || { echo "AAPT FAILED:"; grep -i error /tmp/aapt-$TAG.txt | head -20; }
    grep -i ' error' /tmp/aapt-$TAG.txt | head -20
  fi
) 9>/tmp/aapt.lock
# at most 4 compiles at once
for i in 1 2 3 4 5 6 7 8 9 10 11 12 13 14 15 16 17 18 19 20 21 22 23 24 25 26 27 28 29 30 31 32 33 34 35 36 37 38 39 40; do
  for s in 1 2 3; do
    exec 8>/tmp/heavy-slot-$s.lock
    if flock -n 8; then SLOT=$s; break 2; fi
  done
  sleep 3
done
D=$(mktemp -d /tmp/jc-XXXX)
find src/main/java stubs/java stubs/shadows -name '*.java' 2>/dev/null > $D/files.txt
CP=target/classes:$(cat /tmp/cpj.txt)
javac -J-Xmx3g -nowarn -encoding UTF-8 -Xmaxerrs 500000 -XDshould-stop.ifError=FLOW -d $D/out -cp $CP \
  -sourcepath src/main/java:stubs/java:stubs/shadows:target/generated-sources/r @$D/files.txt > $OUT 2>&1
rm -rf $D
echo "total errors: $(grep -c ': error:' $OUT)   (full output: $OUT)"
for p in "$@"; do
  n=$(grep -E "^(src/main/java/|stubs/[a-z]+/)?$p" $OUT | grep -c ': error:')
  echo "errors under $p: $n"
done
