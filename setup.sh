#!/bin/bash
# Sets up what the build and the tests need on a Debian machine (run as root):
# the Java Service Wrapper (Tanuki: its API and the wrapper that runs the managed java servers), Sigar's native library, MeCab's dictionary builder, and PostgreSQL
# with the suite's role, database and schema (home/conf/sql/*.sql).
set -e
cd "$(dirname "$0")"
PKGS="libservice-wrapper-java service-wrapper libhyperic-sigar-java mecab-utils mecab-ipadic-utf8 postgresql"
if ! dpkg -s $PKGS >/dev/null 2>&1; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y $PKGS
fi
if ! pg_lsclusters -h | grep -q online; then
	pg_ctlcluster "$(pg_lsclusters -h | awk 'NR==1{print $1}')" main start
fi
su postgres -c "psql -tAc \"SELECT 1 FROM pg_roles WHERE rolname='in2'\"" | grep -q 1 ||
	su postgres -c "psql -c \"CREATE ROLE in2 LOGIN PASSWORD 'in2'\""
su postgres -c "psql -tAc \"SELECT 1 FROM pg_database WHERE datname='in2'\"" | grep -q 1 ||
	su postgres -c "createdb -O in2 in2"
for f in home/conf/sql/*.sql; do
	[ -e "$f" ] && PGPASSWORD=in2 psql -q -h 127.0.0.1 -U in2 -d in2 -v ON_ERROR_STOP=1 -f "$f"
done
echo "setup: done"
