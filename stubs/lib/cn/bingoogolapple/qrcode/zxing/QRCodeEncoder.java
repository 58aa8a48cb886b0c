// Stand-in for cn.bingoogolapple:bga-qrcode-zxing (not served): the encode hints handed to ZXing and the logo overlay,
// only the members the app calls.
package cn.bingoogolapple.qrcode.zxing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import com.google.zxing.EncodeHintType;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import java.util.EnumMap;
import java.util.Map;

public class QRCodeEncoder {
    public static final Map<EncodeHintType, Object> HINTS = new EnumMap<>(EncodeHintType.class);

    static {
        HINTS.put(EncodeHintType.CHARACTER_SET, "utf-8");
        HINTS.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        HINTS.put(EncodeHintType.MARGIN, 0);
    }

    /** Draws the logo (a fifth of the width) in the middle of the code; without a logo the code comes back as is. */
    public static Bitmap addLogoToQRCode(Bitmap src, Bitmap logo) {
        if (src == null || logo == null) return src;
        int w = src.getWidth(), h = src.getHeight();
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap l = Bitmap.createScaledBitmap(logo, w / 5, w * logo.getHeight() / 5 / logo.getWidth(), true);
        new Canvas(out).drawBitmap(l, (w - l.getWidth()) / 2f, (h - l.getHeight()) / 2f, null);
        return out;
    }
}
