// Stand-in for Google Play services' PendingResult: the stand-ins answer at once.
package com.google.android.gms.common.api;

public interface PendingResult<R> {

    R await();
}
