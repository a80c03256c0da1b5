// Stand-in for androidx.multidex.MultiDexApplication: an Application (the runtime loads every
// dex itself).
package androidx.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
