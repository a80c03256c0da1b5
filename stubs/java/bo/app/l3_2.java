// Stand-in for a Braze SDK internal event type (shrunk bo.app.l3_2).
package bo.app;

public class l3_2 {
}
