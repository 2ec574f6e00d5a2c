#!/bin/bash
# usage: run-tests.sh <part-name> <TestClass[,TestClass2|Class#method]> [extra include pattern, e.g. com/yahoo/x/**]
# Copies /work/main (without .git) to /tmp/mvn-<part>, builds it with the pom's includes (+ the extra
# pattern) and runs the tests offline. Output: /tmp/mvn-<part>.log (the tail is printed), reports in
# /tmp/mvn-<part>/target/surefire-reports/. At most 3 runs at once (they wait for a slot).
PART=$1; T=$2; EXTRA=${3:-none}
D=/tmp/mvn-$PART
mkdir -p $D
for i in $(seq 1 400); do
  for s in 1 2 3; do
    exec 8>/tmp/heavy-slot-$s.lock
    if flock -n 8; then SLOT=$s; break 2; fi
  done
  sleep 3
done
rsync -a --delete --exclude .git --exclude target /work/main/ $D/
cd $D
MAVEN_OPTS=-Xmx3g mvn -B -o test -Dtest="$T" -Dsurefire.failIfNoSpecifiedTests=false -Dbuild.extra.include="$EXTRA" > /tmp/mvn-$PART.log 2>&1
rc=$?
grep -E "ERROR|Tests run|FAIL|BUILD" /tmp/mvn-$PART.log | grep -v "^\[ERROR\] *$" | head -60
echo "rc=$rc  (full log /tmp/mvn-$PART.log)"
