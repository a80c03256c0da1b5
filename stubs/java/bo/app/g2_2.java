// Stand-in for a Braze SDK internal feed request (shrunk bo.app.g2_2).
package bo.app;

public class g2_2 {
}
