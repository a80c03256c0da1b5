// Stand-in for a Braze SDK internal event handler (shrunk bo.app.d6_2); see EventLog.
package bo.app;

public class d6_2 extends EventLog {
    public static void a(d6_2 owner, x5_2 event) {
        owner.record(event);
    }

    public static void a(d6_2 owner, y5_2 event) {
        owner.record(event);
    }

}
