// Stand-in for FreeMarker SimpleCharStream with its shrunk member (char at an index); only dead helpers in app/util/AppUtils.kt name it.
package freemarker.core;

public class SimpleCharStream {
    private final String text;
    public SimpleCharStream(String text) { this.text = text; }
    public char c(int index) { return text.charAt(index); }
}
