// Stand-in for a Braze SDK internal event type (shrunk bo.app.g1_2).
package bo.app;

public class g1_2 {
}
