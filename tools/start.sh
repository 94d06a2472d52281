#!/usr/bin/env bash
# Starts a program as a person would, under Robolectric: tools/start.sh main|xs8 [-Dstart.click=TEXT ...]
# For xs8 it first starts the server stand-in (stubs/server/xs8server) on this machine and points the program at it.
# Each screen's texts are printed and a PNG of it is saved in <module>/target/start/.
set -euo pipefail
cd "$(dirname "$0")/.."
module=${1:?main or xs8}
shift
args=()
if [ "$module" = xs8 ]; then
  port=${XS8_PORT:-18080}
  java stubs/server/xs8server/Xs8Server.java "$port" stubs/server/data > "${TMPDIR:-/tmp}/xs8-server.log" 2>&1 &
  server=$!
  trap 'kill $server 2>/dev/null || true' EXIT
  sleep 3
  args+=("-Dxs8.server=http://127.0.0.1:$port")
fi
if [ "$module" = main ]; then
  # the main program's server stand-in (stubs/server/mainserver): API, login, pay and push on one port
  port=${MAIN_PORT:-18081}
  classes=$(mktemp -d)
  javac -d "$classes" stubs/server/mainserver/*.java
  java -cp "$classes" mainserver.MainServer "$port" stubs/server/main-data > "${TMPDIR:-/tmp}/main-server.log" 2>&1 &
  server=$!
  trap 'kill $server 2>/dev/null || true; rm -rf "$classes"' EXIT
  sleep 2
  host=http://127.0.0.1:$port
  args+=("-Dapi.host=$host" "-Dconfig.host=$host/api" "-Dywad.host=$host/api" "-Dywlogin.host=$host" "-Dywpay.host=$host"
         "-Dywpush.host=$host" "-Dhxad.host=$host/api/" "-Dapm.host=$host/api" "-Dtts.host=$host/api"
         "-Dreport.host=$host/api" "-Dcos.host=$host/cos")
fi
mvn -q test -pl "$module" -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false "${args[@]}" "$@"
