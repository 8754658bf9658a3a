// Stand-in for com.google.android.gms.maps.UiSettings: the map's on-screen controls. The app
// only calls the two switches a(boolean) and b(boolean); each is kept so it can be read back.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean a;
    private boolean b;

    UiSettings() {
    }

    public void a(boolean enabled) {
        a = enabled;
    }

    public void b(boolean enabled) {
        b = enabled;
    }

    public boolean isAEnabled() {
        return a;
    }

    public boolean isBEnabled() {
        return b;
    }
}
