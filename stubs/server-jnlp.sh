#!/bin/sh
# Stand-in for the DalriNex Server JNLP (the -s URL; the real one is served from the website).
# Writes DIR/server.jnlp (DIR defaults to /tmp/dalrinex-server), which starts Apache FtpServer 1.2.1
# on 127.0.0.1:2121 (anonymous login, home DIR/ftp) from copies of its Maven Central jars, signed
# with a throwaway key that javaws is told to trust. Then run the program with
# -s file://DIR/server.jnlp and use Tools > DalriNex Server.
set -e
dir=${1:-/tmp/dalrinex-server}; m=$HOME/.m2/repository
mkdir -p "$dir/lib" "$dir/ftp"
(cd /tmp && mvn -q dependency:get -Dartifact=org.apache.ftpserver:ftpserver-core:1.2.1 \
  && for a in context beans core; do mvn -q dependency:get -Dtransitive=false -Dartifact=org.springframework:spring-$a:2.5.5; done)
jars="org/apache/ftpserver/ftpserver-core/1.2.1/ftpserver-core-1.2.1.jar org/apache/ftpserver/ftplet-api/1.2.1/ftplet-api-1.2.1.jar
org/apache/mina/mina-core/2.2.4/mina-core-2.2.4.jar org/slf4j/slf4j-api/1.7.36/slf4j-api-1.7.36.jar
org/springframework/spring-context/2.5.5/spring-context-2.5.5.jar org/springframework/spring-beans/2.5.5/spring-beans-2.5.5.jar
org/springframework/spring-core/2.5.5/spring-core-2.5.5.jar commons-logging/commons-logging/1.2/commons-logging-1.2.jar"
rm -f "$dir/key.jks"
keytool -genkeypair -keystore "$dir/key.jks" -storepass standin -alias standin -keyalg RSA -dname CN=stand-in -validity 30
keytool -exportcert -keystore "$dir/key.jks" -storepass standin -alias standin -file "$dir/standin.cer"
trusted=$HOME/.config/icedtea-web/security/trusted.certs; mkdir -p "$(dirname "$trusted")"
keytool -delete -keystore "$trusted" -storepass changeit -alias dalrinex-standin >/dev/null 2>&1 || true
keytool -importcert -noprompt -keystore "$trusted" -storepass changeit -alias dalrinex-standin -file "$dir/standin.cer"
res=""
for j in $jars; do
  cp "$m/$j" "$dir/lib/"
  printf 'Permissions: all-permissions\nApplication-Name: DalriNex Server (stand-in)\n' > "$dir/add.mf"
  jar --update --file "$dir/lib/$(basename "$j")" --manifest="$dir/add.mf" 2>/dev/null
  jarsigner -keystore "$dir/key.jks" -storepass standin "$dir/lib/$(basename "$j")" standin >/dev/null
  res="$res    <jar href=\"lib/$(basename "$j")\"/>
"
done
cat > "$dir/users.properties" <<EOF
ftpserver.user.anonymous.userpassword=
ftpserver.user.anonymous.homedirectory=$dir/ftp
ftpserver.user.anonymous.enableflag=true
ftpserver.user.anonymous.writepermission=true
EOF
cat > "$dir/ftpserver.xml" <<EOF
<server xmlns="http://mina.apache.org/ftpserver/spring/v1" xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance"
  xsi:schemaLocation="http://mina.apache.org/ftpserver/spring/v1 http://mina.apache.org/ftpserver/ftpserver-1.0.xsd" id="server">
  <listeners><nio-listener name="default" port="2121" local-address="127.0.0.1"/></listeners>
  <file-user-manager file="$dir/users.properties"/>
</server>
EOF
cat > "$dir/server.jnlp" <<EOF
<?xml version="1.0" encoding="UTF-8"?>
<jnlp spec="1.0+" codebase="file://$dir/" href="server.jnlp">
  <information><title>DalriNex Server (stand-in)</title><vendor>stand-in</vendor><offline-allowed/></information>
  <security><all-permissions/></security>
  <resources>
    <j2se version="1.6+"/>
$res  </resources>
  <application-desc main-class="org.apache.ftpserver.main.CommandLine"><argument>file:$dir/ftpserver.xml</argument></application-desc>
</jnlp>
EOF
echo "file://$dir/server.jnlp"
