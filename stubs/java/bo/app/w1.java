// Stand-in for a Braze SDK internal JSON model (shrunk bo.app.w1).
package bo.app;

import com.braze.models.IPutIntoJson;

import org.json.JSONObject;

public interface w1 extends IPutIntoJson<JSONObject> {
}
