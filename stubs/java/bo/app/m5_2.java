// Stand-in for a Braze SDK internal event type (shrunk bo.app.m5_2).
package bo.app;

public class m5_2 {
}
