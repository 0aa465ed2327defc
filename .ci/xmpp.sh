#!/usr/bin/env bash
# Starts the XMPP server the app's chat needs (Debian's prosody, .ci/prosody.cfg.lua) in the background
# and waits for port 5222. Its certificate for "localhost" is made here; tests trust it through
# $XMPP_DIR/truststore.jks (password "changeit"). Needs: apt-get install -y prosody openssl.
set -euo pipefail
export XMPP_DIR=${XMPP_DIR:-/tmp/xmpp}
cfg=$(cd "$(dirname "$0")" && pwd)/prosody.cfg.lua
running() { [ -f "$XMPP_DIR/prosody.pid" ] && kill -0 "$(cat "$XMPP_DIR/prosody.pid")" 2>/dev/null; }
port_open() { (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; }
if running; then echo "XMPP server already running"; exit 0; fi
# a prosody that apt-get started with Debian's own settings would hold the port
if port_open; then service prosody stop >/dev/null 2>&1 || true; fi
mkdir -p "$XMPP_DIR/data"
if [ ! -f "$XMPP_DIR/truststore.jks" ]; then
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=localhost -addext subjectAltName=DNS:localhost \
    -keyout "$XMPP_DIR/localhost.key" -out "$XMPP_DIR/localhost.crt" 2>/dev/null
  keytool -importcert -noprompt -alias localhost -file "$XMPP_DIR/localhost.crt" \
    -keystore "$XMPP_DIR/truststore.jks" -storepass changeit >/dev/null 2>&1
fi
nohup prosody --config "$cfg" > "$XMPP_DIR/stdout.log" 2>&1 &
for _ in $(seq 50); do
  if running && port_open; then echo "XMPP server on 127.0.0.1:5222"; exit 0; fi
  sleep 0.2
done
echo "XMPP server did not start:"; cat "$XMPP_DIR/stdout.log" "$XMPP_DIR/prosody.log" 2>/dev/null; exit 1
