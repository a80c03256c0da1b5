// Stand-in for a Braze SDK internal event type (shrunk bo.app.c3_2).
package bo.app;

public class c3_2 {
}
