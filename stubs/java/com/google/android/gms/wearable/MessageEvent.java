// Stand-in for Google Play services' MessageEvent: a message from the watch, by its path.
package com.google.android.gms.wearable;

public interface MessageEvent {

    String getPath();
}
