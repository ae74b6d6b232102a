#!/bin/sh
# Starts the Eclipse workbench (Maven Central bundles) with the control-center stand-in bundle and the DX
# plug-in, laid out in target/bundles by `mvn install`. Writes config.ini with absolute paths at each start.
# ALTEVIO_STUB_DIR names the stand-in home; unset, target/stub-home is used (made by stubs/data/make-home.sh).
# Extra arguments go to the workbench (e.g. -data <dir>).
set -e
here=$(cd "$(dirname "$0")" && pwd)
root=$(cd "$here/../.." && pwd)
bundles=$here/target/bundles
work=$here/target/run
if [ -z "$ALTEVIO_STUB_DIR" ]; then
  ALTEVIO_STUB_DIR=$here/target/stub-home
  [ -d "$ALTEVIO_STUB_DIR" ] || bash "$root/stubs/data/make-home.sh" "$ALTEVIO_STUB_DIR"
fi
export ALTEVIO_STUB_DIR
framework=$(ls "$bundles"/org.eclipse.osgi-*.jar)
launcher=$(ls "$bundles"/org.eclipse.equinox.launcher-*.jar)
list=
for jar in "$bundles"/*.jar "$here"/target/altevio-workbench-*-batik-css.jar; do
  entry=reference:file:$jar
  case $(basename "$jar") in
    org.eclipse.osgi-*|org.eclipse.equinox.launcher-*) continue ;;
    org.apache.felix.scr-*) entry=$entry@1:start ;;
    org.eclipse.equinox.common-*|org.eclipse.equinox.event-*) entry=$entry@2:start ;;
    org.eclipse.core.runtime-*) entry=$entry@4:start ;;
  esac
  list=$list${list:+,}$entry
done
mkdir -p "$work/configuration"
cat > "$work/configuration/config.ini" <<END
osgi.bundles=$list
osgi.bundles.defaultStartLevel=4
eclipse.application=com.altevio.host.application
END
exec java -Djava.library.path="$root/stubs/jni/target/native" -Dosgi.framework="file:$framework" \
  -jar "$launcher" -configuration "$work/configuration" -data "$work/workspace" \
  -application com.altevio.host.application -consoleLog -clearPersistedState -nosplash "$@"
