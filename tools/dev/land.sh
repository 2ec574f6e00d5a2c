#!/bin/bash
# Computes the set of files whose closure compiles, verifies it, writes the pom includes.
set -u
cd "$(dirname "$0")/../.."
CHECK_TAG=land tools/dev/check.sh > /tmp/land-check.txt 2>&1; cat /tmp/land-check.txt | head -3
python3 tools/dev/closure.py /tmp/errs-land.txt > /tmp/land-ok.txt
for round in 1 2 3 4 5 6; do
  rm -rf /tmp/land-out; mkdir -p /tmp/land-out
  javac -J-Xmx4g -nowarn -encoding UTF-8 -Xmaxerrs 100000 -XDshould-stop.ifError=FLOW -d /tmp/land-out -cp target/classes:$(cat /tmp/cpj.txt) \
    -sourcepath src/main/java:stubs/java:target/generated-sources/r @/tmp/land-ok.txt > /tmp/land-verify.txt 2>&1
  n=$(grep -c ': error:' /tmp/land-verify.txt)
  echo "round $round: $(wc -l < /tmp/land-ok.txt) files, $n errors"
  [ "$n" = 0 ] && break
  # drop the files with errors and everything that reaches them
  cat /tmp/errs-land.txt /tmp/land-verify.txt > /tmp/errs-land2.txt
  cp /tmp/errs-land2.txt /tmp/errs-land.txt
  python3 tools/dev/closure.py /tmp/errs-land.txt > /tmp/land-ok.txt
done
