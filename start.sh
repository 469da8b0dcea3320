#!/bin/sh
# Starts the program as a user does on this machine: builds target/fgj.jar when needed, fills the
# material folder from material/ when it is empty, then runs FgMain with the Japanese locale, in
# development mode, with the JDK exports, from install/ as the working directory.
set -e
cd "$(dirname "$0")"
root=$(pwd)
[ -f target/fgj.jar ] || mvn -B -q -DskipTests package
[ -f target/cloudserver/truststore.p12 ] || sh stubs/cloudserver/make-keystore.sh >/dev/null 2>&1
src=$(mktemp -d)/MaterialFolder.java
cat > "$src" <<'JAVA'
class MaterialFolder {
    public static void main(String[] a) {
        System.out.print(jp.co.gartalin.fgj.util.FgPathResolver.Material.getMaterialRootDirectory());
    }
}
JAVA
material=$(java -Dlog.mode=development -cp target/fgj.jar "$src")
[ -n "$(ls -A "$material" 2>/dev/null)" ] || cp -r material/. "$material/"
cd install
exec java -Duser.language=ja -Duser.country=JP -Dlog.mode=development \
    --add-exports java.desktop/sun.awt.image=ALL-UNNAMED \
    --add-exports java.desktop/com.sun.imageio.plugins.png=ALL-UNNAMED \
    --add-exports java.xml/com.sun.org.apache.xerces.internal.parsers=ALL-UNNAMED \
    -Djavax.net.ssl.trustStore="$root/target/cloudserver/truststore.p12" -Djavax.net.ssl.trustStorePassword=changeit \
    -jar "$root/target/fgj.jar" "$@"
