/*
 * Hook that edits an Intent in place before navigate starts it.
 */
package com.zenlero.flow;

import android.content.Intent;

public interface IntentWrapper {
    void apply(Intent intent);
}
