// Stand-in for a Braze SDK internal event type (shrunk bo.app.k6_2).
package bo.app;

public class k6_2 {
}
