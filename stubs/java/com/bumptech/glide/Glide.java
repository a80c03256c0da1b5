// Stand-in for Glide's entry point (com.bumptech.glide.Glide): a request manager for a context, an
// activity, a fragment or a view.
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class Glide {
    private Glide() {
    }

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }

    public static RequestManager with(Activity activity) {
        return new RequestManager(activity);
    }

    public static RequestManager with(View view) {
        // Glide would tie this manager to the view's fragment or activity; here it gets only the
        // view's context.
        return new RequestManager(view.getContext());
    }

    public static RequestManager with(androidx.fragment.app.Fragment fragment) {
        return new RequestManager(fragment.requireContext());
    }
}
