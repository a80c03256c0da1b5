// Stand-in for a Braze SDK internal triggered action (shrunk bo.app.x2_2), with its priority.
package bo.app;

public class x2_2 {
    public final int priority;

    public x2_2(int priority) {
        this.priority = priority;
    }
}
