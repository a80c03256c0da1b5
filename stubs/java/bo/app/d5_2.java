// Stand-in for a Braze SDK internal event type (shrunk bo.app.d5_2).
package bo.app;

public class d5_2 {
}
