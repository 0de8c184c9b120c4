// Stand-in for the result of a Google Play services call (com.google.android.gms.common.api.Result).
package com.google.android.gms.common.api;

public interface Result {

	Status getStatus();
}
