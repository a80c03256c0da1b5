// Stand-in for a Braze SDK internal event type (shrunk bo.app.p0_2).
package bo.app;

public class p0_2 {
}
