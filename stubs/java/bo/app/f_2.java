// Stand-in for a Braze SDK internal feed handler (shrunk bo.app.f_2): keeps each request with the
// event it got.
package bo.app;

public class f_2 extends EventLog {
    public static void a(f_2 owner, g2_2 request, p0_2 event) {
        owner.record(new Object[]{request, event});
    }
}
