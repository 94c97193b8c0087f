#!/bin/sh
# Stand-in network setting: every host the app names resolves to this machine (a hosts file read
# through -Djdk.net.hosts.file), and a self-signed certificate for them, made by keytool, is the
# stand-in server's key (server.p12) and the only trust anchor of the test JVM (trust.p12).
set -e
D=$1
HOSTS="api.app.reader.example service.example backend.example mp3.reader.example files.example audio-cdn.example admin.reader.example admin.app.example service.vendor.example pv.sohu.com"
mkdir -p "$D"
echo "127.0.0.1 $HOSTS" > "$D/hosts"
[ -f "$D/server.p12" ] && [ -f "$D/trust.p12" ] && exit 0
SAN=""; for h in $HOSTS; do SAN="$SAN,dns:$h"; done; SAN="${SAN#,},ip:127.0.0.1"
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=standin" \
  -ext "SAN=$SAN" -keystore "$D/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -rfc -alias standin -keystore "$D/server.p12" -storetype PKCS12 -storepass changeit -file "$D/server.pem"
keytool -importcert -noprompt -alias standin -file "$D/server.pem" -keystore "$D/trust.p12" -storetype PKCS12 -storepass changeit
