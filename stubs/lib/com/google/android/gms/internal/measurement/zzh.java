// Stand-in for a Play measurement internal (shrunk name): an argument-count check; only dead helpers in app/util/AppUtils.kt name it.
package com.google.android.gms.internal.measurement;

import java.util.List;

public class zzh {
    public static void zzh(String name, int count, List<?> args) {
        if (args.size() != count) throw new IllegalArgumentException(name + " operation requires " + count + " parameters");
    }
}
