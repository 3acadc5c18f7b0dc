// Stand-in for Google Play services' ConnectionResult: the type of a failed connection's
// result. The local stand-in client never fails, so it has no members.
package com.google.android.gms.common;

public class ConnectionResult {
}
