// Stand-in for FreeMarker ParseException (not served); only dead helpers in app/util/AppUtils.kt name it.
package freemarker.core;

public class ParseException extends Exception {
    public ParseException() { super(); }
}
