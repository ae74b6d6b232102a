#!/bin/sh
# Stands in for the DX tools that the control center's DX menu starts (Manager, Server Designer,
# Template Remover): notes the start in tools.log of the stand-in home and ends.
echo "$(date '+%F %T') $(basename "$0") started" >> "${ALTEVIO_STUB_DIR:-/tmp}/tools.log"
