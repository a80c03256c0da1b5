// Stand-in for a Braze SDK internal event type (shrunk bo.app.y5_2).
package bo.app;

public class y5_2 {
}
