// Stand-in for Google Play services' GoogleApiClient: a local client for the device's one
// account; connect() reports onConnected on the main thread, nothing goes over the network.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
	/** The one local player; a client built without an account name uses this account. */
	public static final String LOCAL_ACCOUNT = "player@local";
	public static final String LOCAL_DISPLAY_NAME = "Local Player";

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final ConnectionCallbacks callbacks;
		private String accountName = LOCAL_ACCOUNT;

		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
			this.callbacks = callbacks;
		}

		public Builder addApi(Object api) {
			return this;
		}

		public Builder addScope(Object scope) {
			return this;
		}

		public Builder setAccountName(String name) {
			accountName = name;
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(callbacks, accountName);
		}
	}

	private final ConnectionCallbacks callbacks;
	private final String accountName;
	private boolean connecting;
	private boolean connected;

	private GoogleApiClient(ConnectionCallbacks callbacks, String accountName) {
		this.callbacks = callbacks;
		this.accountName = accountName;
	}

	public void connect() {
		connecting = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				// a disconnect() before this runs cancels the connection
				if (connecting && !connected) {
					connected = true;
					callbacks.onConnected(null);
				}
			}
		});
	}

	public void disconnect() {
		connecting = false;
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	/** The account the stand-in services keep this client's records under. */
	public String getAccountName() {
		return accountName;
	}
}
