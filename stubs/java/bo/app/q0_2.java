// Stand-in for a Braze SDK internal event type (shrunk bo.app.q0_2).
package bo.app;

public class q0_2 {
}
