-- Stand-in for the app's XMPP server setup: a prosody 0.12 config template for a local test instance.
-- start.sh writes it to RUNDIR/prosody.cfg.lua with @RUNDIR@ set to the run folder. Legacy
-- (jabber:iq:auth) login on plain streams, as the app's XMPP layer uses; the backend stand-in
-- registers accounts with prosodyctl and edits rosters through the admin shell (mod_admin_shell).
run_as_root = true
pidfile = "@RUNDIR@/prosody.pid"
data_path = "@RUNDIR@/data"
certificates = "@RUNDIR@/certs"
admin_socket = "@RUNDIR@/prosody.sock"
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = { }
modules_enabled = { "roster"; "legacyauth"; "saslauth"; "disco"; "presence"; "message"; "iq"; "ping"; "admin_shell"; }
modules_disabled = { "s2s"; "tls" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
storage = "internal"
log = { { levels = { min = "info" }, to = "console" } }

VirtualHost "xmpp.example"
VirtualHost "chat.example"
Component "conference.xmpp.example" "muc"
    muc_room_locking = false
