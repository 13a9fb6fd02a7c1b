#!/usr/bin/env bash
# The start: builds if needed, then runs the app under Robolectric with the game server stand-in.
# usage: ./run.sh [SCRIPT]   (steps: see README; screenshots go to shots/)
set -euo pipefail
cd "$(dirname "$0")"
script="${1:-}"
[ -n "$script" ] && script="$(cd "$(dirname "$script")" && pwd)/$(basename "$script")"
mvn -q -B -ntp test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false -Drun.script="$script" \
  -Dsurefire.useFile=false -DtrimStackTrace=true 2>&1 | grep -vE '^\[Robolectric\] WARN|^WARNING: '
