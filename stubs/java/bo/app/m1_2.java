// Stand-in for a Braze SDK internal push token fetch (shrunk bo.app.m1_2): a keeps the token a
// finished task gives.
package bo.app;

import com.google.android.gms.tasks.Task;

public class m1_2 {
    public volatile String token;

    public static void a(m1_2 owner, Task<?> task) {
        if (task.isSuccessful() && task.getResult() != null) {
            owner.token = task.getResult().toString();
        }
    }
}
