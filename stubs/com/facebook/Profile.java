// Stand-in for the sign-in SDK's profile: the current one, whose changes reach every tracker (v).
package com.facebook;

public final class Profile {
    private static Profile current;
    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Profile a() {
        return current;
    }

    public static void a(Profile profile) {
        Profile old = current;
        current = profile;
        v.changed(old, profile);
    }

    public String c() {
        return id;
    }

    public String d() {
        return "Profile [id = " + id + ", name = " + name + "]";
    }

    public String e() {
        return name;
    }
}
