// Stand-in for a Braze SDK internal event handler (shrunk bo.app.m_2); see EventLog.
package bo.app;

public class m_2 extends EventLog {
    public static void a(m_2 owner, d5_2 event) {
        owner.record(event);
    }

}
