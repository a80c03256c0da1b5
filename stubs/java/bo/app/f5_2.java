// Stand-in for a Braze SDK internal event type (shrunk bo.app.f5_2).
package bo.app;

public class f5_2 {
}
