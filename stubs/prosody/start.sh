#!/bin/sh
# Stand-in for the app's XMPP server: runs prosody in the foreground with stubs/prosody/prosody.cfg.lua,
# its data, pidfile and admin socket in RUNDIR. Usage: start.sh RUNDIR
set -e
[ -n "$1" ] || { echo "usage: $0 RUNDIR" >&2; exit 2; }
mkdir -p "$1/data" "$1/certs"
RUN=$(cd "$1" && pwd)
sed "s|@RUNDIR@|$RUN|g" "$(dirname "$0")/prosody.cfg.lua" > "$RUN/prosody.cfg.lua"
exec prosody -F --config "$RUN/prosody.cfg.lua"
