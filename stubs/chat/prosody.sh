#!/bin/bash
# The app's chat server can't be had: this starts Debian's prosody in its place, on 127.0.0.1
# only, as XMPP host "127.0.0.1" on port $HILIVE_XMPP_PORT (15222; stubs/server/standin/data.json
# hands the same to the app at login). No TLS, plain passwords, in-band registration (the server
# stand-in registers each user it registers), offline messages kept, block lists (XEP-0191: the
# server stand-in sets a user's as the user blocks or unblocks). Its files live in
# $HILIVE_XMPP_DIR (/tmp/hilive-prosody). Already running: does nothing. "stop" stops it.
set -e
PORT=${HILIVE_XMPP_PORT:-15222}
DIR=${HILIVE_XMPP_DIR:-/tmp/hilive-prosody}
mkdir -p "$DIR/data"
if [ "$1" = stop ]; then
    [ -f "$DIR/prosody.pid" ] && kill "$(cat "$DIR/prosody.pid")" 2>/dev/null || true
    exit 0
fi
if [ -f "$DIR/prosody.pid" ] && kill -0 "$(cat "$DIR/prosody.pid")" 2>/dev/null; then
    exit 0
fi
cat > "$DIR/prosody.cfg.lua" <<CFG
run_as_root = true
pidfile = "$DIR/prosody.pid"
data_path = "$DIR/data"
log = { info = "$DIR/prosody.log" }
interfaces = { "127.0.0.1" }
c2s_ports = { $PORT }
modules_enabled = { "roster", "saslauth", "disco", "ping", "register", "offline", "blocklist", "posix" }
modules_disabled = { "s2s", "tls", "http" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
allow_registration = true
authentication = "internal_plain"
VirtualHost "127.0.0.1"
CFG
prosody --config "$DIR/prosody.cfg.lua" -D
for i in 1 2 3 4 5 6 7 8 9 10; do
    if (exec 3<>/dev/tcp/127.0.0.1/$PORT) 2>/dev/null; then exit 0; fi
    sleep 0.5
done
echo "prosody did not start; see $DIR/prosody.log" >&2
exit 1
