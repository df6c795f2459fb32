#!/bin/bash
# Compiles and starts the stand-in server (127.0.0.1:80 and :443) in the background, waits until it
# answers, and writes its pid to stubs/server/build/server.pid (log: build/server.log).
# Run as root from anywhere, e.g. stubs/server/start.sh from the repo root.
set -e
DIR="$(cd "$(dirname "$0")" && pwd)"
BUILD="$DIR/build"
PID_FILE="$BUILD/server.pid"
if [ -f "$PID_FILE" ] && kill -0 "$(cat "$PID_FILE")" 2>/dev/null; then
	echo "stub server already running (pid $(cat "$PID_FILE"))"
	exit 0
fi
mkdir -p "$BUILD/classes"
if [ ! -f "$DIR/keystore.jks" ]; then
	keytool -genkeypair -alias apps2 -keyalg RSA -keysize 2048 -validity 7300 -storetype PKCS12 \
		-dname "CN=apps2.service.example" -ext "SAN=dns:apps2.service.example" \
		-keystore "$DIR/keystore.jks" -storepass changeit -keypass changeit
fi
javac -encoding UTF-8 -d "$BUILD/classes" "$DIR"/stubserver/*.java
nohup java -Dfile.encoding=UTF-8 -cp "$BUILD/classes" stubserver.StubServer "$DIR/data" "$DIR/keystore.jks" \
	>"$BUILD/server.log" 2>&1 &
echo $! >"$PID_FILE"
for i in $(seq 1 300); do
	if ! kill -0 "$(cat "$PID_FILE")" 2>/dev/null; then
		echo "stub server failed to start:" >&2
		cat "$BUILD/server.log" >&2
		rm -f "$PID_FILE"
		exit 1
	fi
	if (exec 3<>/dev/tcp/127.0.0.1/80 && printf 'GET / HTTP/1.0\r\nHost: localhost\r\n\r\n' >&3 && grep -q 'stub server ok' <&3) 2>/dev/null \
		&& (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; then
		echo "stub server running (pid $(cat "$PID_FILE")) on 127.0.0.1:80 and :443"
		exit 0
	fi
	sleep 0.2
done
echo "stub server did not answer in 60 s; log: $BUILD/server.log" >&2
exit 1
