/*
 * Stand-in for QRCodeReaderView (com.dlazaro66.qrcodereaderview, JCenter only, not served): a camera preview that
 * decodes each frame with zxing core (served) and reports the first QR code it reads.
 */
package com.dlazaro66.qrcodereaderview;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.List;

public class QRCodeReaderView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public interface OnQRCodeReadListener {
        /**
         * The real listener also receives the code's corner points as PointF[]; this stub passes
         * only the text.
         */
        void onQRCodeRead(String text);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable autofocus = new Runnable() {
        @Override
        public void run() {
            if (camera != null) {
                try {
                    camera.autoFocus(null);
                } catch (RuntimeException ignored) {
                    // A camera without autofocus.
                }
                mainHandler.postDelayed(this, autofocusInterval);
            }
        }
    };
    private OnQRCodeReadListener listener;
    private boolean decodingEnabled = true;
    private long autofocusInterval = 5000L;
    private boolean torchEnabled;
    private int cameraId;
    private Camera camera;

    public QRCodeReaderView(Context context) {
        this(context, null);
    }

    public QRCodeReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setOnQRCodeReadListener(OnQRCodeReadListener listener) {
        this.listener = listener;
    }

    public void setQRDecodingEnabled(boolean enabled) {
        decodingEnabled = enabled;
    }

    public void setAutofocusInterval(long intervalMs) {
        autofocusInterval = intervalMs;
    }

    public void setTorchEnabled(boolean enabled) {
        torchEnabled = enabled;
        if (camera != null) {
            applyTorch();
        }
    }

    public void setPreviewCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public void startCamera() {
        if (camera != null) {
            return;
        }
        camera = Camera.open(cameraId);
        applyTorch();
        camera.setPreviewCallback(this);
        try {
            camera.setPreviewDisplay(getHolder());
        } catch (IOException e) {
            // The preview shows once the surface is there (surfaceCreated).
        }
        camera.startPreview();
        mainHandler.postDelayed(autofocus, autofocusInterval);
    }

    public void stopCamera() {
        mainHandler.removeCallbacks(autofocus);
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void applyTorch() {
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        String mode = torchEnabled ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        if (!decodingEnabled || listener == null || data == null) {
            return;
        }
        Camera.Size size = frameCamera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
        final Result result;
        try {
            // Decoding runs here on the thread that delivers preview frames; the real view decodes
            // each frame in a background task.
            result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return;
        }
        // The real QRCodeReaderView keeps reporting codes while decoding is on; this stub turns
        // decoding off after the first read, so a caller must call setQRDecodingEnabled(true) to
        // read again.
        decodingEnabled = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQRCodeRead(result.getText());
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException ignored) {
                // The frames still arrive through the preview callback.
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopCamera();
    }
}
