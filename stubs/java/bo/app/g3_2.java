// Stand-in for a Braze SDK internal event type (shrunk bo.app.g3_2).
package bo.app;

public class g3_2 {
}
