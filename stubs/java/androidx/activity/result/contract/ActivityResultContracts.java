// Stand-in for androidx.activity.result.contract.ActivityResultContracts: the permission
// contracts (one permission answers a Boolean, granted at once if it already is).
package androidx.activity.result.contract;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class ActivityResultContracts {
    private ActivityResultContracts() { }

    public static final class RequestMultiplePermissions {
        public static final String ACTION_REQUEST_PERMISSIONS = "androidx.activity.result.contract.action.REQUEST_PERMISSIONS";
        public static final String EXTRA_PERMISSIONS = "androidx.activity.result.contract.extra.PERMISSIONS";
        public static final String EXTRA_PERMISSION_GRANT_RESULTS = "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS";

        /**
         * Only the action and extra names live here; in androidx this class is itself the contract
         * for several permissions at once and has a public constructor, whereas here the private
         * constructor leaves it a holder of constants.
         */
        private RequestMultiplePermissions() { }
    }

    public static final class RequestPermission extends ActivityResultContract<String, Boolean> {
        @Override
        public Intent createIntent(Context context, String input) {
            return new Intent(RequestMultiplePermissions.ACTION_REQUEST_PERMISSIONS)
                    .putExtra(RequestMultiplePermissions.EXTRA_PERMISSIONS, new String[] {input});
        }

        @Override
        public Boolean parseResult(int resultCode, Intent intent) {
            if (intent == null || resultCode != android.app.Activity.RESULT_OK) return false;
            int[] grants = intent.getIntArrayExtra(RequestMultiplePermissions.EXTRA_PERMISSION_GRANT_RESULTS);
            if (grants == null) return false;
            for (int g : grants) if (g == PackageManager.PERMISSION_GRANTED) return true;
            return false;
        }

        @Override
        public SynchronousResult<Boolean> getSynchronousResult(Context context, String input) {
            return context.checkSelfPermission(input) == PackageManager.PERMISSION_GRANTED ? new SynchronousResult<>(true) : null;
        }
    }
}
