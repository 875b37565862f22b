#!/usr/bin/env bash
# Starts the program: Robolectric launches the launcher activity as Android would, follows the
# screens it opens and saves a screenshot of each under target/screens/.
set -euo pipefail
cd "$(dirname "$0")/.."
if grep -qx 'com/norsato/editphoto/check/country/CountryActivity.java' left-out.txt; then
    echo "The launcher (CountryActivity) does not compile yet: it is on left-out.txt." >&2
    exit 1
fi
mvn -B -ntp -q test -Dtest=ProgramLauncher -Dsurefire.failIfNoSpecifiedTests=false
ls target/screens
