// Stand-in for a Braze SDK internal event type (shrunk bo.app.y_2).
package bo.app;

public class y_2 {
}
