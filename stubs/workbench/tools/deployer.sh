#!/bin/sh
# Stands in for the DX Deployer tool that the control center's DX menu starts: starts the deployment
# wizard built in the checkout @ROOT@ (stubs/install.sh writes that path here). Notes the start in
# tools.log of the stand-in home.
root=@ROOT@
: "${ALTEVIO_STUB_DIR:=$root/stubs/workbench/target/stub-home}"
export ALTEVIO_STUB_DIR
echo "$(date '+%F %T') $(basename "$0") started" >> "$ALTEVIO_STUB_DIR/tools.log"
exec java -Djava.library.path="$root/stubs/jni/target/native" -jar "$root/001_altevio/target/altevio-wizard-1.0.0.jar" "$@"
