// Stand-in for a Braze SDK internal event type (shrunk bo.app.i5_2).
package bo.app;

public class i5_2 {
}
