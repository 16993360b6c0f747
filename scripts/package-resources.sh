#!/bin/sh
# Packages src/main/res with aapt into target/resources.ap_, each resource at the id that R.java fixes.
# Arguments: the android-all jar (aapt's -I) and the androidx.test:monitor AAR (its classes go to target/monitor).
set -e
android_jar=$1
monitor_aar=$2

mkdir -p target/public/values target/monitor
awk '
    BEGIN { print "<?xml version=\"1.0\" encoding=\"utf-8\"?>"; print "<resources>" }
    /static final class/ { type = $5 }
    /static final int/ { sub(/;/, "", $7); printf "    <public type=\"%s\" name=\"%s\" id=\"%s\" />\n", type, $5, $7 }
    END { print "</resources>" }
' src/main/java/com/valrovan/sdk/notifications/R.java > target/public/values/public.xml

aapt package -f -M src/main/AndroidManifest.xml -S src/main/res -S target/public --auto-add-overlay \
    -I "$android_jar" -F target/resources.ap_

unzip -o -q "$monitor_aar" classes.jar -d target/monitor
