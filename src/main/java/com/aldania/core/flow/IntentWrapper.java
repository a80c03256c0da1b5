/*
 * A callback that a flow step uses to add extras to the intent for its next screen.
 */
package com.aldania.core.flow;

import android.content.Intent;

public interface IntentWrapper {
    void applyExtras(Intent intent);
}
