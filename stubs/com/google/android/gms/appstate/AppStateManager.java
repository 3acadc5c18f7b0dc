// Stand-in for Google Play services' AppStateManager (cloud save): keeps each account's bytes
// per state key in memory; a load returns them, or no data when there are none. No network, so
// no conflicts arise.
package com.google.android.gms.appstate;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.HashMap;
import java.util.Map;

public final class AppStateManager {
	public static final String API = "appstate";
	public static final String SCOPE_APP_STATE = "appstate";

	/** account -> state key -> bytes */
	private static final Map<String, Map<Integer, byte[]>> states = new HashMap<String, Map<Integer, byte[]>>();

	private AppStateManager() {
	}

	public static class StateResult {
		private final StateLoadedResult loaded;

		StateResult(StateLoadedResult loaded) {
			this.loaded = loaded;
		}

		public StateLoadedResult getLoadedResult() {
			return loaded;
		}

		public StateConflictResult getConflictResult() {
			return null;
		}
	}

	public static class StateLoadedResult {
		private final byte[] data;

		StateLoadedResult(byte[] data) {
			this.data = data;
		}

		public byte[] getLocalData() {
			return data;
		}
	}

	/** Never handed out by this stand-in: a local store has no server copy to conflict with. */
	public interface StateConflictResult {
		byte[] getLocalData();

		byte[] getServerData();

		int getStateKey();

		String getResolvedVersion();
	}

	public static PendingResult<StateResult> load(GoogleApiClient client, int stateKey) {
		byte[] data = statesOf(client).get(stateKey);
		return new PendingResult<StateResult>(new StateResult(new StateLoadedResult(data == null ? null : data.clone())));
	}

	public static void update(GoogleApiClient client, int stateKey, byte[] data) {
		statesOf(client).put(stateKey, data.clone());
	}

	public static void resolve(GoogleApiClient client, int stateKey, String resolvedVersion, byte[] data) {
		update(client, stateKey, data);
	}

	private static Map<Integer, byte[]> statesOf(GoogleApiClient client) {
		if (!states.containsKey(client.getAccountName()))
			states.put(client.getAccountName(), new HashMap<Integer, byte[]>());
		return states.get(client.getAccountName());
	}
}
