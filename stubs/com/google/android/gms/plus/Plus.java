// Stand-in for Google Play services' Plus API: only the account name of a stand-in client.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Plus {
	private Plus() {
	}

	public static final class AccountApi {
		public static String getAccountName(GoogleApiClient client) {
			return client.getAccountName();
		}
	}
}
