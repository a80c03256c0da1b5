// Stand-in for Crashlytics' report coordinator; nothing is sent. Shrunk lambdas: a tells whether a
// send finished well, b orders custom attributes by key.
package com.google.firebase.crashlytics.internal.common;

import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;

public class SessionReportingCoordinator {
    public static Boolean a(SessionReportingCoordinator coordinator, Task<?> task) {
        return task.isSuccessful();
    }

    public static int b(CrashlyticsReport.CustomAttribute first, CrashlyticsReport.CustomAttribute second) {
        return first.getKey().compareTo(second.getKey());
    }
}
