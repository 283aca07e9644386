// Stand-in for Play Services (not rebuilt here): the stand-in client never fails to connect, so this carries nothing.
package com.google.android.gms.common;

public class ConnectionResult {
}
