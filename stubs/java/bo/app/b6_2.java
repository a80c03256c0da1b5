// Stand-in for a Braze SDK internal event type (shrunk bo.app.b6_2).
package bo.app;

public class b6_2 {
}
