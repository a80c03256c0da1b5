// Stand-in for iovation's root check (com.iovation.mobile.android.details.RootProvider), as one of the
// device collectors: records whether the build is signed with test keys or an su binary is present.
package com.iovation.mobile.android.details;

import android.content.Context;
import android.os.Build;

import java.io.File;

import devinfo.Collector;
import devinfo.CollectorResult;

public class RootProvider implements Collector {
    static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk", "/data/local/xbin/su", "/data/local/bin/su"};

    @Override
    public void collect(Context context, CollectorResult result) {
        boolean testKeys = Build.TAGS != null && Build.TAGS.contains("test-keys");
        boolean su = false;
        for (String path : SU_PATHS) {
            su |= new File(path).exists();
        }
        result.values.put("RTK", testKeys ? "1" : "0");
        result.values.put("RSU", su ? "1" : "0");
    }

    @Override
    public String getName() {
        return "root";
    }
}
