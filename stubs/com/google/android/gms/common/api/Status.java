// Stand-in for Google Play services' Status: the stand-in services always succeed.
package com.google.android.gms.common.api;

public class Status {
	public boolean isSuccess() {
		return true;
	}
}
