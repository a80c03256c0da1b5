// Stand-in for a Braze SDK internal event handler (shrunk bo.app.r0_2); see EventLog.
package bo.app;

public class r0_2 extends EventLog {
    public static void a(r0_2 owner, g3_2 event) {
        owner.record(event);
    }

}
