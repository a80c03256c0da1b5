// Stand-in for a Braze SDK internal event type (shrunk bo.app.z5_2).
package bo.app;

public class z5_2 {
}
