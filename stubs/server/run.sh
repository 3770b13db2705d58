#!/usr/bin/env bash
# Starts the chat server replacement (server.js) on a free port of this machine, with a self-signed
# certificate made now and trusted by the JVMs of the command, runs the command with
# -Dsalve.port=<port> added, and stops the server when the command ends.
# Usage: stubs/server/run.sh mvn -B test
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
run="$here/.run"
rm -rf "$run" && mkdir -p "$run"
[ -d "$here/node_modules" ] || (cd "$here" && npm ci --silent --no-audit --no-fund)

keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 30 -dname CN=localhost \
  -ext SAN=dns:localhost,ip:127.0.0.1 -keystore "$run/server.p12" -storetype PKCS12 \
  -storepass changeit -keypass changeit 2>/dev/null
keytool -exportcert -alias server -keystore "$run/server.p12" -storepass changeit -file "$run/server.crt" 2>/dev/null
# the trust store: the JDK's authorities plus this certificate
cp "$(dirname "$(dirname "$(readlink -f "$(command -v java)")")")/lib/security/cacerts" "$run/trust.p12"
chmod u+w "$run/trust.p12"
keytool -importcert -noprompt -alias salve-server -file "$run/server.crt" -keystore "$run/trust.p12" -storepass changeit 2>/dev/null

node "$here/server.js" "$run/server.p12" changeit "$run/port" > "$run/server.log" 2>&1 &
pid=$!
trap 'kill $pid 2>/dev/null || true' EXIT
for _ in $(seq 100); do [ -s "$run/port" ] && break; sleep 0.1; done
[ -s "$run/port" ] || { cat "$run/server.log"; exit 1; }
"$@" -Dsalve.port="$(cat "$run/port")"
