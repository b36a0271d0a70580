#!/bin/sh
# Install step of the Solaris host stand-in (run as root, after `mvn -B verify`): it makes the
# fixed paths of 002_patchpro exist on this machine and writes the pprosetup / pprosvc commands.
#   /usr/lib/patch         the exploded classes dir (on the class path, installparm.classes.dir),
#                          lib/ with the jars, the schedule script and SUNOSTTY.so
#   /etc/patch             patch.conf and secret.conf (kept when present)
#   /var/sadm/swimages, /sbin/sh, telnet and crontab (Debian's telnet and cron packages), and
#                          the system log (Debian's rsyslog, started when /dev/log is missing)
#   /opt/stubs/bin         the stand-in commands of stubs/bin (ccr keeps /var/opt/stubs/ccr.conf)
#   /usr/sbin/pprosetup, /usr/sbin/pprosvc
set -e
top=$(cd "$(dirname "$0")/.." && pwd)
pp=$top/002_patchpro
LIB=/usr/lib/patch
STUBBIN=/opt/stubs/bin
CCRSTORE=/var/opt/stubs/ccr.conf
JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}

if ! command -v crontab >/dev/null || ! command -v telnet >/dev/null || ! command -v rsyslogd >/dev/null; then
    export DEBIAN_FRONTEND=noninteractive
    apt-get install -y -qq cron telnet rsyslog >/dev/null || { apt-get update -qq && apt-get install -y -qq cron telnet rsyslog >/dev/null; }
fi
# the system log that /usr/bin/logger writes to, without messages to users' terminals
if [ ! -S /dev/log ]; then
    sed -i '/omusrmsg/d' /etc/rsyslog.conf
    rsyslogd
fi
[ -e /sbin/sh ] || ln -s /bin/sh /sbin/sh
mkdir -p /var/sadm/swimages /var/sadm/pkg /etc/patch "$STUBBIN" "$(dirname "$CCRSTORE")"

rm -rf "$LIB"
mkdir -p "$LIB/lib"
if [ -d "$pp/target/classes" ]; then
    cp -r "$pp/target/classes/." "$LIB/"
    # the runtime class path: jars are copied, a module's classes dir becomes a jar
    for entry in $(tr ':' ' ' <"$pp/target/classpath"); do
        if [ -d "$entry" ]; then
            "$JAVA_HOME/bin/jar" cf "$LIB/lib/$(basename "$(dirname "$(dirname "$entry")")").jar" -C "$entry" .
        else
            cp "$entry" "$LIB/lib/"
        fi
    done
else
    echo "install.sh: $pp/target/classes is missing, run mvn -B verify first" >&2
fi
[ -d "$top/stubs/target/classes" ] && "$JAVA_HOME/bin/jar" cf "$LIB/lib/stubs.jar" -C "$top/stubs/target/classes" .
install -m 755 "$pp/src/main/sh/pprocron" "$LIB/"
gcc -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" -o "$LIB/SUNOSTTY.so" "$pp/src/main/c/SUNOSTTY.c"

[ -e /etc/patch/patch.conf ] || echo "# PatchPro settings" >/etc/patch/patch.conf
# the stand-in commands that the code finds through its settings
for setting in "SunOS.command.get.pkg.data=$STUBBIN/pkginfo -l" "SunOS.command.get.patch.data=$STUBBIN/showrev -p" \
               "SunOS.command.install.patch=$STUBBIN/patchadd" "SunOS.command.install.package=$STUBBIN/pkgadd -d"; do
    grep -q "^${setting%%=*}=" /etc/patch/patch.conf || echo "$setting" >>/etc/patch/patch.conf
done
[ -e /etc/patch/secret.conf ] || { echo "# PatchPro secret settings" >/etc/patch/secret.conf; chmod 600 /etc/patch/secret.conf; }

install -m 755 "$top"/stubs/bin/* "$STUBBIN/"
# the names the code reads through ccr, declared and not set
[ -e "$CCRSTORE" ] || printf '%s\n' cns.assetid cns.httpproxy.ipaddr cns.httpproxy.port cns.httpproxy.auth >"$CCRSTORE"

# pprosetup gets -y: its usage when no other option is given
for cmd in "pprosetup:com.sun.patchpro.cli.PatchProSetup -y" pprosvc:com.sun.patchpro.cli.PatchProService; do
    cat >/usr/sbin/${cmd%%:*} <<EOT
#!/bin/sh
# ${cmd%%:*} of the Solaris host stand-in (written by stubs/install.sh)
exec "$JAVA_HOME/bin/java" -Dsunos.os.version=5.10 -DCCREXE=$STUBBIN/ccr -cp "$LIB:$LIB/lib/*" stubs.SunOSLauncher ${cmd#*:} "\$@"
EOT
    chmod 755 /usr/sbin/${cmd%%:*}
done
