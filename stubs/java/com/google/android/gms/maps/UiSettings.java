// Stand-in for Google Play services' map UiSettings: keeps the settings it is given.
package com.google.android.gms.maps;

public final class UiSettings {

    public boolean zoomControlsEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
