// Stand-in for a Braze SDK internal event type (shrunk bo.app.z4_2).
package bo.app;

public class z4_2 {
}
