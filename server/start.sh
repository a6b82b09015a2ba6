#!/bin/sh
# start.sh: starts the FindMe backend (Debian 12, as root): a private PostgreSQL 15 + PostGIS
# cluster in /tmp/findme-pg on 127.0.0.1:5433 and parse-server on http://localhost:1337/parse.
set -e
cd "$(dirname "$0")"
ok() { node -e "fetch('http://localhost:1337/parse/health').then(r=>process.exit(r.ok?0:1),()=>process.exit(1))"; }
ok && exit 0
if [ ! -f /usr/share/postgresql/15/extension/postgis.control ]; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get install -y postgresql-15-postgis-3 || { apt-get update && apt-get install -y postgresql-15-postgis-3; }
fi
B=/usr/lib/postgresql/15/bin PG=/tmp/findme-pg
pg() { runuser -u postgres -- "$@"; }
if [ ! -f $PG/PG_VERSION ]; then
  mkdir -p $PG && chown postgres: $PG && chmod 700 $PG
  pg $B/initdb -D $PG -A trust -U postgres >/dev/null
  printf "port=5433\nlisten_addresses='127.0.0.1'\nunix_socket_directories='$PG'\n" >>$PG/postgresql.conf
fi
pg $B/pg_ctl -D $PG status >/dev/null || pg $B/pg_ctl -D $PG -l $PG/log -w start >/dev/null || { tail $PG/log; exit 1; }
sql() { pg $B/psql -h $PG -p 5433 -U postgres -qAt "$@"; }
sql -c "CREATE ROLE parse LOGIN" 2>/dev/null || true
sql -c "CREATE DATABASE findme OWNER parse" 2>/dev/null || true
sql -d findme -c "CREATE EXTENSION IF NOT EXISTS postgis"
[ -d node_modules ] || npm ci --no-audit --no-fund
setsid node_modules/.bin/parse-server config.json >parse.log 2>&1 &
echo $! >parse.pid
for i in $(seq 60); do
  sleep 1
  ok && exit 0
  kill -0 $(cat parse.pid) 2>/dev/null || break
done
tail -20 parse.log
exit 1
