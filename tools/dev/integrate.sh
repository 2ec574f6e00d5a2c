#!/bin/bash
# Snapshot /work/main's working tree into /tmp/integ (a clone), regrow includes, run all *Test.
set -u
rm -rf /tmp/integ && git clone -q /work/main /tmp/integ
rsync -a --delete --exclude .git --exclude target /work/main/ /tmp/integ/
cd /tmp/integ
# the slot
for i in $(seq 1 400); do for s in 1 2 3; do exec 8>/tmp/heavy-slot-$s.lock; if flock -n 8; then break 2; fi; done; sleep 3; done
mvn -B -o -q initialize > /tmp/integ-init.log 2>&1   # aars unpacked, R generated
bash tools/android-resources.sh > /tmp/integ-aapt.log 2>&1 || { echo AAPT FAILED; tail /tmp/integ-aapt.log; }
exec 8>&-
bash tools/dev/land.sh
python3 tools/dev/setincludes.py /tmp/land-ok.txt
for i in $(seq 1 400); do for s in 1 2 3; do exec 8>/tmp/heavy-slot-$s.lock; if flock -n 8; then break 2; fi; done; sleep 3; done
MAVEN_OPTS=-Xmx3g mvn -B -o test > /tmp/integ.log 2>&1; echo "mvn rc=$?"
grep -E "Tests run:|FAIL|ERROR\]" /tmp/integ.log | grep -v "^\[ERROR\] *$" | head -60
