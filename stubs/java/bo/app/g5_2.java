// Stand-in for a Braze SDK internal event type (shrunk bo.app.g5_2).
package bo.app;

public class g5_2 {
}
