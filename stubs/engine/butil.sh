#!/bin/sh
# Stand-in for the database engine's maintenance utility (butil). The wizard only checks that it
# exists. Laid out by stubs/install.sh as <install dir>/bin/<unix.butil.filename>.
echo "butil stand-in: no engine here" >&2
exit 1
