// Stand-in for Crashlytics' report files: a orders files oldest name first, c newest name first.
package com.google.firebase.crashlytics.internal.persistence;

import java.io.File;

public class CrashlyticsReportPersistence {
    public static int a(File first, File second) {
        return first.getName().compareTo(second.getName());
    }

    public static int c(File first, File second) {
        return second.getName().compareTo(first.getName());
    }
}
