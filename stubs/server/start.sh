#!/usr/bin/env bash
# Backend stand-in for the app's hosted backend: starts parse-server (index.js) on PostgreSQL 15.
#   start.sh        start the cluster if down, create role and database, npm ci, start node in
#                   the background (server.log, server.pid) and wait for /parse/health
#   start.sh stop   stop the node server
#   start.sh reset  stop it, drop the database, uploaded files and mail.log, then start afresh
# Idempotent: running it while the server is up does nothing more. Runs as root.
set -euo pipefail
cd "$(dirname "$0")"
HEALTH=http://127.0.0.1:${PORT:-1337}/parse/health

running() { [ -f server.pid ] && kill -0 "$(cat server.pid)" 2>/dev/null; }

if [ "${1:-}" = stop ] || [ "${1:-}" = reset ]; then
  if running; then
    pid=$(cat server.pid); kill "$pid"
    for _ in $(seq 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.2; done
    echo "backend stopped"
  fi
  rm -f server.pid
  [ "$1" = stop ] && exit 0
fi

# (a) PostgreSQL
if ! pg_lsclusters -h | awk '$1=="15" && $2=="main" {print $4}' | grep -q online; then
  pg_ctlcluster 15 main start
fi
for _ in $(seq 30); do pg_isready -q -h 127.0.0.1 -p 5432 && break; sleep 1; done
# (b) role and database
psql_pg() { runuser -u postgres -- psql -v ON_ERROR_STOP=1 -qtAc "$1"; }
if [ "${1:-}" = reset ]; then psql_pg "DROP DATABASE IF EXISTS sweebble"; rm -rf files mail.log; fi
[ "$(psql_pg "SELECT 1 FROM pg_roles WHERE rolname='sweebble'")" = 1 ] ||
  psql_pg "CREATE ROLE sweebble LOGIN CREATEDB PASSWORD 'sweebble'"
[ "$(psql_pg "SELECT 1 FROM pg_database WHERE datname='sweebble'")" = 1 ] ||
  psql_pg "CREATE DATABASE sweebble OWNER sweebble"
# (c) packages
[ -d node_modules/parse-server ] || npm ci --no-audit --no-fund
# (d) node
if running && curl -fs "$HEALTH" | grep -q ok; then echo "backend already up"; exit 0; fi
running || { nohup node index.js >>server.log 2>&1 & echo $! >server.pid; }
# (e) wait for health
for _ in $(seq 90); do
  if curl -fs "$HEALTH" | grep -q ok; then echo "backend up at ${HEALTH%/health}"; exit 0; fi
  running || break
  sleep 1
done
echo "backend did not come up; see $(pwd)/server.log" >&2
tail -n 30 server.log >&2 || true
exit 1
