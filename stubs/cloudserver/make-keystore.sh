#!/bin/sh
# Part of the cloud service stand-in (CloudServer): makes a self-signed certificate for localhost
# (and 127.0.0.1) in target/cloudserver/server.p12, the keystore the server loads, and
# target/cloudserver/truststore.p12, which the program's JVM is pointed at with
# -Djavax.net.ssl.trustStore=target/cloudserver/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit
# Run from the repository root. Nothing it makes is committed.
set -e
dir=${1:-target/cloudserver}
mkdir -p "$dir"
rm -f "$dir/server.p12" "$dir/server.cer" "$dir/truststore.p12"
keytool -genkeypair -alias cloudserver -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=localhost" -ext "SAN=dns:localhost,ip:127.0.0.1" \
    -storetype PKCS12 -keystore "$dir/server.p12" -storepass changeit -keypass changeit
keytool -exportcert -rfc -alias cloudserver -keystore "$dir/server.p12" -storepass changeit -file "$dir/server.cer"
keytool -importcert -noprompt -alias cloudserver -file "$dir/server.cer" \
    -storetype PKCS12 -keystore "$dir/truststore.p12" -storepass changeit
