// Stand-in for a Braze SDK internal event handler (shrunk bo.app.i0_2); see EventLog.
package bo.app;

public class i0_2 extends EventLog {
    public static void a(i0_2 owner, b5_2 event) {
        owner.record(event);
    }

    public static void a(i0_2 owner, g5_2 event) {
        owner.record(event);
    }

    public static void a(i0_2 owner, i5_2 event) {
        owner.record(event);
    }

    public static void a(i0_2 owner, p4_2 event) {
        owner.record(event);
    }

    public static void a(i0_2 owner, q4_2 event) {
        owner.record(event);
    }

}
