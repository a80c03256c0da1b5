// Stand-in for a Braze SDK internal event type (shrunk bo.app.x_2).
package bo.app;

public class x_2 {
}
