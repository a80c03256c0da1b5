// Stand-in for a Braze SDK internal event handler (shrunk bo.app.z0_2); see EventLog.
package bo.app;

public class z0_2 extends EventLog {
    public static void a(z0_2 owner, b6_2 event) {
        owner.record(event);
    }

    public static void a(z0_2 owner, c3_2 event) {
        owner.record(event);
    }

    public static void a(z0_2 owner, d5_2 event) {
        owner.record(event);
    }

    public static void a(z0_2 owner, f5_2 event) {
        owner.record(event);
    }

    public static void a(z0_2 owner, g1_2 event) {
        owner.record(event);
    }

    public static void a(z0_2 owner, h1_2 event) {
        owner.record(event);
    }

    public static void a(z0_2 owner, i6_2 event) {
        owner.record(event);
    }

    public static void a(z0_2 owner, k6_2 event) {
        owner.record(event);
    }

    public static void a(z0_2 owner, l3_2 event) {
        owner.record(event);
    }

    public static void a(z0_2 owner, m5_2 event) {
        owner.record(event);
    }

    public static void a(z0_2 owner, q0_2 event) {
        owner.record(event);
    }

    public static void a(z0_2 owner, q1_2 event) {
        owner.record(event);
    }

    public static void a(z0_2 owner, s0_2 event) {
        owner.record(event);
    }

    public static void a(z0_2 owner, x_2 event) {
        owner.record(event);
    }

    public static void a(z0_2 owner, y_2 event) {
        owner.record(event);
    }

    public static void a(z0_2 owner, z4_2 event) {
        owner.record(event);
    }

    public static void a(z0_2 owner, z5_2 event) {
        owner.record(event);
    }

    /** A failed request: records the error and lets the next waiting request go. */
    public static void a(z0_2 owner, java.util.concurrent.Semaphore semaphore, Throwable error) {
        owner.record(error);
        if (semaphore != null) {
            semaphore.release();
        }
    }
}
