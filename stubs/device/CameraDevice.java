// Stand-in for the phone camera: it has no lens; the frame it "sees" is a Bitmap that a test or the start run sets, and an open preview receives it.
package device;

import android.graphics.Bitmap;

public final class CameraDevice {

    /** Receives each preview frame, on the thread that set it. */
    public interface PreviewCallback {
        void onPreviewFrame(Bitmap frame);
    }

    private static Bitmap frame;

    private static PreviewCallback previewCallback;

    private CameraDevice() {
    }

    /** Puts a frame in front of the camera; an open preview receives it at once. */
    public static void setFrame(Bitmap bitmap) {
        PreviewCallback callback;
        synchronized (CameraDevice.class) {
            frame = bitmap;
            callback = previewCallback;
        }
        if (callback != null && bitmap != null) {
            callback.onPreviewFrame(bitmap);
        }
    }

    /** Starts the preview; the frame in front of the camera, if any, is delivered at once. */
    public static void open(PreviewCallback callback) {
        Bitmap current;
        synchronized (CameraDevice.class) {
            previewCallback = callback;
            current = frame;
        }
        if (callback != null && current != null) {
            callback.onPreviewFrame(current);
        }
    }

    /** Stops the preview. */
    public static synchronized void close() {
        previewCallback = null;
    }
}
