// Stand-in for the sign-in SDK's profile tracker: tracks from creation until b().
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class v {
    private static final List<v> trackers = new ArrayList<>();

    public v() {
        trackers.add(this);
    }

    protected abstract void a(Profile oldProfile, Profile currentProfile);

    public void b() {
        trackers.remove(this);
    }

    static void changed(Profile oldProfile, Profile currentProfile) {
        for (v tracker : new ArrayList<>(trackers)) {
            tracker.a(oldProfile, currentProfile);
        }
    }
}
