// Stand-in for bga-qrcode's cn.bingoogolapple.qrcode.core.QRCodeView (library not served): no camera here;
// a frame is fed through decodeQRCode (a picture path or Bitmap), decoded by ZXing, and handed to the Delegate
// while spotting, as the real camera preview would.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {
    public interface Delegate {
        void onScanQRCodeSuccess(String result);
        void onCameraAmbientBrightnessChanged(boolean isDark);
        void onScanQRCodeOpenCameraError();
    }

    protected Delegate mDelegate;
    protected boolean mCameraOpen, mSpotAble, mScanRectShown;

    public QRCodeView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setDelegate(Delegate delegate) { mDelegate = delegate; }
    public void startCamera() { mCameraOpen = true; }
    public void stopCamera() { mCameraOpen = false; mSpotAble = false; }
    public void startSpot() { mSpotAble = true; }
    public void stopSpot() { mSpotAble = false; }
    public void showScanRect() { mScanRectShown = true; }
    public void hiddenScanRect() { mScanRectShown = false; }
    public boolean isSpotting() { return mCameraOpen && mSpotAble; }

    /** Decodes the picture at the path and reports it as a scan. */
    public void decodeQRCode(String picturePath) { decodeQRCode(BitmapFactory.decodeFile(picturePath)); }

    /** Decodes the bitmap and reports the text to the delegate while spotting (null when nothing is found). */
    public void decodeQRCode(Bitmap bitmap) {
        if (!isSpotting() || mDelegate == null) return;
        mDelegate.onScanQRCodeSuccess(bitmap == null ? null : processBitmapData(bitmap));
    }

    protected abstract String processBitmapData(Bitmap bitmap);
}
