// Stand-in for a Braze SDK internal event type (shrunk bo.app.p4_2).
package bo.app;

public class p4_2 {
}
