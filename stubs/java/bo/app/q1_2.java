// Stand-in for a Braze SDK internal event type (shrunk bo.app.q1_2).
package bo.app;

public class q1_2 {
}
