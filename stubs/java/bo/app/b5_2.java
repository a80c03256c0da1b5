// Stand-in for a Braze SDK internal event type (shrunk bo.app.b5_2).
package bo.app;

public class b5_2 {
}
