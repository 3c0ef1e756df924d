// Stand-in for Google Play services' wearable Node: a paired device, by its id.
package com.google.android.gms.wearable;

public interface Node {

    String getId();
}
