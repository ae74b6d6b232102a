#!/bin/sh
# Stand-in for the database engine's deploy program (dxdeploy): runs DxDeploy.java, which says
# what it does. Laid out by stubs/install.sh as <install dir>/bin/<unix.dxdeploy.filename>.
here=$(dirname "$(readlink -f "$0")")
install=$(dirname "$here")
exec "${JAVA_HOME:+$JAVA_HOME/bin/}java" -Dinstall.dir="$install" \
	-Dwizard.properties="$install/lib/stand-in/wizard.properties" \
	"$install/lib/stand-in/DxDeploy.java" "$@"
