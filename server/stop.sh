#!/bin/sh
# stop.sh: stops what start.sh started (parse-server, then the PostgreSQL cluster in /tmp/findme-pg).
cd "$(dirname "$0")"
if [ -f parse.pid ]; then
  p=$(cat parse.pid)
  kill $p 2>/dev/null && while kill -0 $p 2>/dev/null; do sleep 0.2; done
  rm -f parse.pid
fi
[ -f /tmp/findme-pg/PG_VERSION ] && runuser -u postgres -- /usr/lib/postgresql/15/bin/pg_ctl -D /tmp/findme-pg -w stop >/dev/null
exit 0
