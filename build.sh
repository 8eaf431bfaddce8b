#!/usr/bin/env bash
# Builds, tests and starts the PAS Welcome plug-in.
#   ./build.sh test                build everything and run the tests inside the workbench
#   ./build.sh start [workspace]   start the product in the Welcome perspective (built when missing)
# Fetches Maven 3.9 into .tools/, finds a JDK 21+, starts Xvfb when there is no DISPLAY.
set -euo pipefail
ROOT=$(cd "$(dirname "$0")" && pwd)
MAVEN_VERSION=3.9.16
PERSPECTIVE=com.dravera.pas.welcome.perspective

java_major() { "$1/bin/java" -version 2>&1 | sed -n 's/.*version "\([0-9]*\).*/\1/p' | head -1; }
if [ -z "${JAVA_HOME:-}" ] || [ "$(java_major "$JAVA_HOME")" -lt 21 ]; then
	JAVA_HOME=
	for jdk in /usr/lib/jvm/*; do
		if [ -x "$jdk/bin/javac" ] && [ "$(java_major "$jdk")" -ge 21 ]; then JAVA_HOME=$jdk; fi
	done
	[ -n "$JAVA_HOME" ] || { echo "No JDK 21 or newer under /usr/lib/jvm" >&2; exit 1; }
fi
export JAVA_HOME

MVN=$ROOT/.tools/apache-maven-$MAVEN_VERSION/bin/mvn
if [ ! -x "$MVN" ]; then
	mkdir -p "$ROOT/.tools"
	curl -fsSL -o "$ROOT/.tools/maven.tar.gz" \
		"https://repo.maven.apache.org/maven2/org/apache/maven/apache-maven/$MAVEN_VERSION/apache-maven-$MAVEN_VERSION-bin.tar.gz"
	tar xzf "$ROOT/.tools/maven.tar.gz" -C "$ROOT/.tools" && rm "$ROOT/.tools/maven.tar.gz"
fi

if [ -z "${DISPLAY:-}" ]; then
	Xvfb :99 -screen 0 1280x1024x24 -nolisten tcp >/dev/null 2>&1 &
	XVFB=$!
	trap 'kill $XVFB' EXIT
	export DISPLAY=:99
	for _ in $(seq 50); do [ -e /tmp/.X11-unix/X99 ] && break; sleep 0.1; done
fi

# The stand-in system browser (stubs/browser) answers Program.launch.
export XDG_DATA_HOME=$ROOT/stubs/browser PATH=$ROOT/stubs/browser/bin:$PATH

case "${1:-}" in
test)
	cd "$ROOT"
	STUB_BROWSER_LOG=$ROOT/com.dravera.pas.platform.welcome.tests/target/opened-urls.txt "$MVN" -B verify
	;;
start)
	ARCH=$(uname -m)
	PRODUCT=$ROOT/product/target/products/com.dravera.pas.welcome.product/linux/gtk/$ARCH
	if [ ! -d "$PRODUCT" ]; then (cd "$ROOT" && "$MVN" -B -q verify -DskipTests); fi
	WORKSPACE=$(realpath -m "${2:-$HOME/pas-workspace}")
	cd "$PRODUCT"
	"$JAVA_HOME/bin/java" -jar plugins/org.eclipse.equinox.launcher_*.jar -data "$WORKSPACE" -perspective $PERSPECTIVE
	;;
*)
	sed -n '2,5p' "$0"; exit 2
	;;
esac
