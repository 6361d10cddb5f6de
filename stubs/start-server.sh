#!/usr/bin/env bash
# Starts the stub server (stubs/server/StubServer.java) in the background on 127.0.0.1:443 and :80,
# with a self-signed certificate for the names in stubs/hosts. It ends with the process that ran
# this script (the Maven build), and a new start first ends the one this checkout started last
# (its id is kept in target/stub/server.pid).
set -euo pipefail
cd "$(dirname "$0")/.."
dir=target/stub
mkdir -p "$dir"
if [ ! -f "$dir/trust.jks" ]; then
    names=$(grep -v '^#' stubs/hosts | awk 'NF {print "dns:" $2}' | paste -sd, -)
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=services.example \
        -ext "SAN=$names" -keystore "$dir/stub.jks" -storetype JKS -storepass stubstub -keypass stubstub
    keytool -exportcert -alias stub -keystore "$dir/stub.jks" -storepass stubstub -file "$dir/stub.cer"
    keytool -importcert -noprompt -alias stub -file "$dir/stub.cer" -keystore "$dir/trust.jks" -storetype JKS -storepass stubstub
fi
# one stub server at a time: it holds ports 443 and 80
if [ -f "$dir/server.pid" ] && kill "$(cat "$dir/server.pid")" 2>/dev/null; then
    sleep 1
fi
nohup java stubs/server/StubServer.java "$dir/stub.jks" stubstub "${1:-$PPID}" > "$dir/server.log" 2>&1 &
echo $! > "$dir/server.pid"
for _ in $(seq 100); do
    grep -q listening "$dir/server.log" && exit 0
    sleep 0.2
done
cat "$dir/server.log"
exit 1
