// Stand-in for a Braze SDK internal event type (shrunk bo.app.s0_2).
package bo.app;

public class s0_2 {
}
