#!/usr/bin/env bash
# Starts the app in Robolectric, its host, with the stand-in server from stubs/server running on
# this machine (port 8089, or the first argument). Prints the screens it reaches and saves a PNG of
# each under target/screens.
set -eu
cd "$(dirname "$0")"
port=${1:-8089}
mvn -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
java -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" StubServer "$port" &
server=$!
trap 'kill $server' EXIT
sleep 2
mvn -q surefire:test -Dtest=StartApp -DtrimStackTrace=false \
    "-Dbikes.stationsUrl=http://127.0.0.1:$port/vls/v1/stations?contract=" \
    "-Daboutus.updateUrl=http://127.0.0.1:$port/aboutapi/about.json"
