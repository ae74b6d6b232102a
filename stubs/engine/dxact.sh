#!/bin/sh
# Stand-in for the database engine's activation program (dxact). The wizard only checks that it
# exists (activation is done by the dxdeploy stand-in, which writes dxact.log); run by hand it
# prints that log. Laid out by stubs/install.sh as <install dir>/bin/<unix.dxact.filename>.
here=$(dirname "$(readlink -f "$0")")
cat "$(dirname "$here")"/*/*/dxact.log 2>/dev/null
exit 0
