// Stand-in for FreeMarker FMParser with its shrunk member; only dead helpers in app/util/AppUtils.kt name it.
package freemarker.core;

public class FMParser {
    public void u0(int position) {}
}
