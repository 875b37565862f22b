#!/usr/bin/env bash
# Starts the program: Robolectric launches the launcher activity as Android would and saves a
# screenshot of each screen it reaches under target/.
set -euo pipefail
cd "$(dirname "$0")/.."
if grep -qx 'com/norsato/editphoto/check/country/CountryActivity.java' left-out.txt; then
    echo "The launcher (CountryActivity) does not compile yet: it is on left-out.txt." >&2
    exit 1
fi
echo "No launcher run is written yet." >&2
exit 1
