#!/usr/bin/env bash
# Stands in for an installed database engine with DX: fills the stand-in home folder <dir> (the folder
# ALTEVIO_STUB_DIR names) with the stand-in registry, DSN and project lists, and the engine's databases
# as H2 files made from stubs/data/*.sql with H2's RunScript tool, then stores the engine's socket
# password (setting ALTEVIO_DRE_PASSWORD, default "replicate") encoded in the DNA database. The
# registry also gets the replication service (installed, running) under the name the plug-in asks for.
# Usage: stubs/data/make-home.sh <dir>   (an existing home is replaced)
set -euo pipefail
[ $# -eq 1 ] || { echo "usage: $0 <stand-in home folder>" >&2; exit 2; }
here="$(cd "$(dirname "$0")" && pwd)"
mkdir -p "$1"
home="$(cd "$1" && pwd)"
h2_version=2.2.224
h2_jar="${H2_JAR:-$HOME/.m2/repository/com/h2database/h2/$h2_version/h2-$h2_version.jar}"
if [ ! -f "$h2_jar" ]; then
	mvn -B -q dependency:get -Dartifact=com.h2database:h2:$h2_version >&2
fi
cp "$here"/home/registry.txt "$here"/home/dsn.txt "$here"/home/projects.txt "$home"/
# The replication service is installed and running; its name is the one the plug-in's code asks for.
service="$(sed -n 's/.*new Service("\([^"]*\)").*/\1/p' "$here/../../002_dx/src/main/java/com/altevio/dx/utilities/CommonMethods.java")"
printf 'Services\\%s|Start|auto\nServices\\%s|State|running\n' "$service" "$service" >> "$home/registry.txt"
rm -rf "$home/databases"
mkdir -p "$home/databases"
cd "$here"
for script in "$here"/*.sql; do
	name="$(basename "$script" .sql)"
	java -cp "$h2_jar" org.h2.tools.RunScript -user sa -password "" -script "$script" \
		-url "jdbc:h2:$home/databases/$name;AUTO_SERVER=TRUE;CASE_INSENSITIVE_IDENTIFIERS=TRUE"
done
java -cp "$h2_jar" "$here/StoreSocketPassword.java" "$home"
echo "stand-in home ready: $home"
