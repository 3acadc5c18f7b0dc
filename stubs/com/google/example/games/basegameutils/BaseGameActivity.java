// Stand-in for the BaseGameUtils sign-in helper activity (Google Play Games sign-in): a local
// sign-in of the one local player of the stand-in GoogleApiClient; no network.
package com.google.example.games.basegameutils;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class BaseGameActivity extends FragmentActivity implements GoogleApiClient.ConnectionCallbacks {
	public static class GameHelper {
		private boolean connectOnStart;

		public void setConnectOnStart(boolean connectOnStart) {
			this.connectOnStart = connectOnStart;
		}
	}

	private final GameHelper helper = new GameHelper();
	private GoogleApiClient client;

	/** @param requestedClients the API clients asked for; the local client serves them all */
	protected BaseGameActivity(int requestedClients) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		client = new GoogleApiClient.Builder(this, this, null).build();
	}

	/** Signs in when connect-on-start is set, otherwise reports a failed sign-in. */
	@Override
	protected void onStart() {
		super.onStart();
		if (helper.connectOnStart)
			client.connect();
		else
			onSignInFailed();
	}

	@Override
	protected void onStop() {
		super.onStop();
		client.disconnect();
	}

	public GameHelper getGameHelper() {
		return helper;
	}

	/** Signs the local player in; the next start signs in again until signOut(). */
	public void beginUserInitiatedSignIn() {
		helper.connectOnStart = true;
		client.connect();
	}

	public void signOut() {
		helper.connectOnStart = false;
		client.disconnect();
	}

	public boolean isSignedIn() {
		return client.isConnected();
	}

	public GoogleApiClient getApiClient() {
		return client;
	}

	public void onConnected(Bundle connectionHint) {
		onSignInSucceeded();
	}

	public abstract void onSignInFailed();

	public abstract void onSignInSucceeded();
}
