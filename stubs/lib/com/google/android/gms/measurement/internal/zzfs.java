// Stand-in for a Play measurement internal (shrunk names): its logger; only dead helpers in app/util/AppUtils.kt name it.
package com.google.android.gms.measurement.internal;

public class zzfs {
    public static class Log {
        private final int level;
        Log(int level) { this.level = level; }
        public void zza(String msg) { android.util.Log.println(level, "FA", msg); }
    }

    public static class Logs {
        public Log zzd() { return new Log(android.util.Log.DEBUG); }
        public Log zzk() { return new Log(android.util.Log.ERROR); }
        public Log zzj() { return new Log(android.util.Log.WARN); }
    }

    public Logs zzay() { return new Logs(); }
}
