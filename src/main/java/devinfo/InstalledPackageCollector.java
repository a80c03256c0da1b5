/*
 * Reports which packages from a configured name list are installed, as a comma-separated string
 * under PHMAI.
 */
package devinfo;

import android.content.Context;
import android.content.pm.PackageManager;

import app.config.AppConfigHolder;

public class InstalledPackageCollector implements Collector {

    public PackageManager packageManager;

    @Override
    public void collect(Context context, CollectorResult result) {
        // The config value is cast to String[]; any other non-null type throws ClassCastException.
        final String[] pkgNames = (String[]) AppConfigHolder.getInstance().flowRouter.decisionMap;
        packageManager = context.getPackageManager();
        // A null list writes nothing, so PHMAI stays absent; a list with no installed packages
        // writes "".
        if (pkgNames == null) {
            return;
        }
        String installedPkgs = "";
        for (String pkgName : pkgNames) {
            boolean pkgInstalled = false;
            try {
                // getPackageInfo throws NameNotFoundException for a missing package, which leaves
                // pkgInstalled false.
                packageManager.getPackageInfo(pkgName, 0);
                pkgInstalled = true;
            } catch (PackageManager.NameNotFoundException e) {
            }

            if (pkgInstalled) {
                // A comma goes before every name but the first: with a and c installed out of
                // {a,b,c}, the result is "a,c".
                if (!installedPkgs.isEmpty()) {
                    installedPkgs = StringUtils.concat(installedPkgs, ",");
                }
                installedPkgs = StringUtils.concat(installedPkgs, pkgName);
            }
        }

        result.values.put("PHMAI", installedPkgs);
    }

    @Override
    public String getName() {
        return "4ecedf";
    }
}
