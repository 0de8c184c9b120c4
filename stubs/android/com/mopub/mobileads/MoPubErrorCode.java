// Stand-in for MoPub's ad error codes (the MoPub ad SDK is not to be had here).
package com.mopub.mobileads;

public enum MoPubErrorCode {
	NO_FILL
}
