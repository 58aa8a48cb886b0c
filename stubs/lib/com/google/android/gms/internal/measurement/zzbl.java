// Stand-in for a Play measurement internal (shrunk name); only dead helpers in app/util/AppUtils.kt name it.
package com.google.android.gms.internal.measurement;

public class zzbl {
    private final String name;
    public zzbl(String name) { this.name = name; }
    public String name() { return name; }
}
