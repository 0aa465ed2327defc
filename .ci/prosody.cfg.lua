-- XMPP server for the app's chat (Debian's prosody), started by .ci/xmpp.sh: the app connects to
-- R.string.ip:5222 with service name R.string.service_name ("localhost") over STARTTLS and logs in
-- as its uid with the openfirePwd the backend stand-in hands out (it creates the account by
-- in-band registration, and sends messages as their sender, on a plain stream with SASL PLAIN).
-- Folders and certificate are under /tmp/xmpp (XMPP_DIR).
local dir = os.getenv("XMPP_DIR") or "/tmp/xmpp"
run_as_root = true
interfaces = { "127.0.0.1" }
pidfile = dir .. "/prosody.pid"
data_path = dir .. "/data"
log = { info = dir .. "/prosody.log" }
modules_enabled = { "roster", "saslauth", "tls", "disco", "ping", "register", "posix" }
allow_registration = true
min_seconds_between_registrations = 0
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_hashed"
storage = "internal"
ssl = { certificate = dir .. "/localhost.crt", key = dir .. "/localhost.key" }
VirtualHost "localhost"
