#!/bin/sh
# Lays out the stand-ins of the database engine's programs at the Unix install directory the
# wizard reads (wizard.properties unix.psql.install.dir, /opt/altevio): bin/dxdeploy, bin/dxact,
# bin/butil and the directories the wizard and dxdeploy use. Idempotent; needs write access
# there (run as root). Usage: sh stubs/install.sh
set -e
root=$(cd "$(dirname "$0")/.." && pwd)
props=$root/001_altevio/src/main/resources/com/altevio/repl/deploy/properties/wizard.properties
prop() { sed -n "s/^$1[ 	]*[=:][ 	]*//p" "$props" | tr -d '\r'; }

install=$(prop unix.psql.install.dir)
mkdir -p "$install/bin" "$install/lib/stand-in"

# the engine's programs (stubs/engine)
cp "$root/stubs/engine/DxDeploy.java" "$props" "$install/lib/stand-in/"
cp "$root/stubs/engine/dxdeploy.sh" "$install/bin/$(prop unix.dxdeploy.filename)"
cp "$root/stubs/engine/dxact.sh" "$install/bin/$(prop unix.dxact.filename)"
cp "$root/stubs/engine/butil.sh" "$install/bin/$(prop unix.butil.filename)"
chmod 755 "$install/bin/$(prop unix.dxdeploy.filename)" "$install/bin/$(prop unix.dxact.filename)" \
	"$install/bin/$(prop unix.butil.filename)"

# the replication directories as Support reads them
repl=$install/$(prop dx.replication.dir.name)
mkdir -p "$repl/$(prop dx.project.dir.name)" "$repl/$(prop dx.templates.dir.name)" \
	"$repl/$(prop dx.log.dir.name)" "$repl/$(prop dx.docs.dir.name)"

# the replication monitor keeps its settings (replmonitor.properties) here
mkdir -p "$install/Replication/Config"

# --- control-center tool programs (Manager, Deployer, Designer, Template Remover) ---
# (their names are the plug-in's resource values under the action ids; the Deployer starts the wizard)
res=$root/002_dx/src/main/resources/com/altevio/dx/utilities/PluginResources.properties
tool() { sed -n "s/^com\.altevio\.dx\.utilities\.actions\.$1=//p" "$res" | tr -d '\r'; }
sed "s|@ROOT@|$root|" "$root/stubs/workbench/tools/deployer.sh" > "$install/bin/$(tool MenuActionDeployer)"
for action in MenuActionManager MenuActionDesigner MenuActionTemplateRemover; do
	cp "$root/stubs/workbench/tools/tool.sh" "$install/bin/$(tool $action)"
done
for action in MenuActionDeployer MenuActionManager MenuActionDesigner MenuActionTemplateRemover; do
	chmod 755 "$install/bin/$(tool $action)"
done
# --- end of control-center tool programs ---

echo "stand-ins laid out at $install"
