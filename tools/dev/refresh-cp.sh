#!/bin/bash
# After adding a dependency to pom.xml: re-resolves, unpacks new aars and refreshes /tmp/cpj.txt (serialised).
cd "$(dirname "$0")/../.."
(
flock 9
mvn -q -B initialize dependency:build-classpath -Dmdep.outputFile=/tmp/cp.txt -Dmdep.includeScope=test >/tmp/refresh-cp.log 2>&1 || { tail -20 /tmp/refresh-cp.log; exit 1; }
tr ':' '\n' < /tmp/cp.txt | grep -v '\.aar$' | paste -sd: > /tmp/cpj.txt
bash tools/android-resources.sh > /tmp/aapt-refresh.txt 2>&1 || tail -20 /tmp/aapt-refresh.txt
) 9>/tmp/aapt.lock
