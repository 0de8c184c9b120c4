// Stand-in for MoPub's native ad error codes (the MoPub ad SDK is not to be had here).
package com.mopub.nativeads;

public enum NativeErrorCode {
	NETWORK_NO_FILL
}
