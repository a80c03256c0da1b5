// Stand-in for a Braze SDK internal event type (shrunk bo.app.x5_2).
package bo.app;

public class x5_2 {
}
