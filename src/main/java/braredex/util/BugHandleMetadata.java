package braredex.util;

import org.json.JSONException;
import org.json.JSONObject;

import com.crittercism.app.Crittercism;

/**
 * Notes attached to a crash report, handed on to the crash reporter at each change.
 */
public class BugHandleMetadata {
	private static JSONObject metadata = new JSONObject();

	public static synchronized void put(String key, Object value) {
		try {
			metadata.put(key, String.valueOf(value));
		} catch (JSONException e) {
		}
		Crittercism.setMetadata(metadata);
	}

	public static synchronized void remove(String key) {
		metadata.remove(key);
		Crittercism.setMetadata(metadata);
	}

	public static synchronized void clear() {
		metadata = new JSONObject();
		Crittercism.setMetadata(metadata);
	}
}
