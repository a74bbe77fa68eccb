#!/usr/bin/env bash
# Device stand-in: serves stubs/devices/*.snmprec with Debian's snmpsim on 127.0.0.1:PORT
# (default 1161), in the foreground. The SNMP community is the data file's base name. Each file's
# writable OIDs use its own alias of snmpsim's writecache variation (writecache-NAME), so a SET is
# kept in this process's memory and read back, and devices do not share written values.
set -eu
port=${1:-1161}
here=$(cd "$(dirname "$0")" && pwd)
work=${TMPDIR:-/tmp}/liebert-devices-$port
rm -rf "$work"
mkdir -p "$work/data" "$work/cache"
cp "$here"/devices/*.snmprec "$work/data/"
chmod -R a+rwX "$work"
args=(--data-dir="$work/data" --cache-dir="$work/cache" --agent-udpv4-endpoint=127.0.0.1:"$port")
for file in "$work"/data/*.snmprec; do
	args+=(--variation-module-options=writecache=writecache-"$(basename "$file" .snmprec)":)
done
# As root snmpsimd must drop to an unprivileged user.
if [ "$(id -u)" = 0 ]; then
	args+=(--process-user=nobody --process-group=nogroup)
fi
exec snmpsimd "${args[@]}"
