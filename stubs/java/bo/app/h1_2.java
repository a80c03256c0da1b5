// Stand-in for a Braze SDK internal event type (shrunk bo.app.h1_2).
package bo.app;

public class h1_2 {
}
