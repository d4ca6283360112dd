#!/usr/bin/env bash
# Starts the backend stand-in as a program on port 8080 and opens SplashActivity under Robolectric against it,
# printing each screen reached and its visible texts.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q test-compile
java -cp target/test-classes backend.BackendServer 8080 &
backend=$!
trap 'kill $backend' EXIT
sleep 1
mvn -B -q surefire:test -Dtest=StartApp -Dmeigua.server=http://127.0.0.1:8080/
