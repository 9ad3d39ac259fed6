#!/usr/bin/env bash
# Launcher (not a stand-in). Starts the program here: prosody (stubs/prosody), the backend stand-in (stubs/backend), then the
# MIDlet com.obrorix.core.Saya in MicroEmulator's window (or headless with --headless).
# Made-up host names resolve to this machine through stubs/hosts; HTTP goes through the backend as a proxy.
set -eu
cd "$(dirname "$0")/.."
RUN=${RUN:-$PWD/target/run}
mvn -q -B package -DskipTests
mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test >/dev/null
CP=target/classes:$(cat target/cp.txt)
rm -rf "$RUN"; mkdir -p "$RUN/home"
trap 'kill $(jobs -p) 2>/dev/null' EXIT
bash stubs/prosody/start.sh "$RUN/prosody" > "$RUN/prosody.log" 2>&1 &
for i in $(seq 50); do (echo > /dev/tcp/127.0.0.1/5222) 2>/dev/null && break; sleep 0.2; done
java -cp "$CP" backend.Backend --port 9000 --prosody-config "$RUN/prosody/prosody.cfg.lua" --seed stubs/backend/seed.txt --tls-keystore "$RUN/tls.p12" > "$RUN/backend.log" 2>&1 &
for i in $(seq 50); do (echo > /dev/tcp/127.0.0.1/9000) 2>/dev/null && break; sleep 0.2; done
MAIN=org.microemu.app.Main
[ "${1:-}" = --headless ] && MAIN=org.microemu.app.Headless
java -Djdk.net.hosts.file=stubs/hosts -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=9000 \
     -Djavax.net.ssl.trustStore="$RUN/tls.p12" -Djavax.net.ssl.trustStorePassword=standin \
     -Duser.home="$RUN/home" -Dsaya.phonebook="${SAYA_PHONEBOOK:-stubs/phonebook.txt}" \
     -cp "$CP" $MAIN --logCallLocation false --rms file com.obrorix.core.Saya
