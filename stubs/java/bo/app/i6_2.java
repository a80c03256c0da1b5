// Stand-in for a Braze SDK internal event type (shrunk bo.app.i6_2).
package bo.app;

public class i6_2 {
}
