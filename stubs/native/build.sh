#!/bin/bash
# Builds the native engine stand-in (engine_stub.c) under each library name that the app loads.
# Usage: build.sh <compiled classes dir> <output dir>
set -e
here=$(cd "$(dirname "$0")" && pwd)
classes=$1; out=$2
mkdir -p "$out"
python3 "$here/scan_natives.py" "$classes" "$out/natives.h"
jhome=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(which javac)")")")}
gcc -shared -fPIC -O1 -I"$jhome/include" -I"$jhome/include/linux" -I"$out" "$here/engine_stub.c" -o "$out/libstub.so"
for name in cchmijni cldbase clddsrv expat_2.0.1 hmi_facade_android hmi_frame_android hmi_opengl_android \
        hmi_package_android kclan_jni log4c_1.2.4 navicm_misc_v1.0 navione; do
    cp "$out/libstub.so" "$out/lib$name.so"
done
