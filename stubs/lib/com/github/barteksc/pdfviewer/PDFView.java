// Stands for android-pdf-viewer's PDFView (com.github.barteksc, not served; it renders through native pdfium): keeps
// the document it was given and reads its page count from the PDF's page objects.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    private String source;
    private int pageCount;

    public PDFView(Context context, AttributeSet set) { super(context, set); }

    public Configurator fromAsset(String assetName) { return new Configurator("asset:" + assetName); }

    public Configurator fromFile(File file) { return new Configurator(file.getAbsolutePath()); }

    /** What was last loaded: "asset:<name>" or a file path. */
    public String getSource() { return source; }

    public int getPageCount() { return pageCount; }

    public class Configurator {
        private final String src;

        Configurator(String src) { this.src = src; }

        /**
         * These option setters ignore their argument and change nothing in this stub, while the
         * library's Configurator applies each option to the view when load runs.
         */
        public Configurator enableSwipe(boolean b) { return this; }
        public Configurator swipeHorizontal(boolean b) { return this; }
        public Configurator enableDoubletap(boolean b) { return this; }
        public Configurator defaultPage(int page) { return this; }
        public Configurator enableAnnotationRendering(boolean b) { return this; }
        /**
         * The password is ignored here, so an encrypted file is scanned as it is; the library
         * hands it to pdfium to open the document.
         */
        public Configurator password(String password) { return this; }
        public Configurator scrollHandle(Object handle) { return this; }
        public Configurator enableAntialiasing(boolean b) { return this; }
        public Configurator spacing(int spacing) { return this; }

        public void load() {
            source = src;
            pageCount = 0;
            try (InputStream in = src.startsWith("asset:") ? getContext().getAssets().open(src.substring(6)) : new FileInputStream(src)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                Matcher m = Pattern.compile("/Type\\s*/Page[^s]").matcher(out.toString("ISO-8859-1"));
                while (m.find()) pageCount++;
            } catch (Exception e) {
                pageCount = 0;
            }
            invalidate();
        }
    }
}
