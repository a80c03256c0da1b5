// Stand-in for a Braze SDK internal event type (shrunk bo.app.q4_2).
package bo.app;

public class q4_2 {
}
