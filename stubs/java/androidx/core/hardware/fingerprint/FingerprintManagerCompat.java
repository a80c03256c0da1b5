// Stand-in for androidx.core.hardware.fingerprint.FingerprintManagerCompat: asks the platform
// FingerprintManager, and answers false where the device has none.
package androidx.core.hardware.fingerprint;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;

public class FingerprintManagerCompat {
    private final Context context;

    private FingerprintManagerCompat(Context context) { this.context = context; }

    public static FingerprintManagerCompat from(Context context) { return new FingerprintManagerCompat(context); }

    private FingerprintManager manager() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)
                ? context.getSystemService(FingerprintManager.class) : null;
    }

    public boolean hasEnrolledFingerprints() {
        FingerprintManager m = manager();
        return m != null && m.hasEnrolledFingerprints();
    }

    public boolean isHardwareDetected() {
        FingerprintManager m = manager();
        return m != null && m.isHardwareDetected();
    }
}
