#!/bin/bash
# Stops the stand-in server started by start.sh (by the pid it wrote).
DIR="$(cd "$(dirname "$0")" && pwd)"
PID_FILE="$DIR/build/server.pid"
if [ ! -f "$PID_FILE" ]; then
	echo "stub server not running (no $PID_FILE)"
	exit 0
fi
PID="$(cat "$PID_FILE")"
if kill -0 "$PID" 2>/dev/null; then
	kill "$PID"
	for i in $(seq 1 50); do
		kill -0 "$PID" 2>/dev/null || break
		sleep 0.1
	done
	kill -0 "$PID" 2>/dev/null && kill -9 "$PID"
	echo "stub server stopped (pid $PID)"
else
	echo "stub server was not running (stale pid $PID)"
fi
rm -f "$PID_FILE"
