// Stand-in for CameraX and the camera device (neither runs here): only the members this project
// calls.
// One frame of the stand-in camera: the picture it sees as YUV_420_888 (plane 0 the luminance,
// planes 1 and 2 the chroma at half resolution), which also answers toBitmap() and getImage().
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.media.Image;
import java.nio.ByteBuffer;

public final class StandInFrame implements ImageProxy {
    private final Bitmap picture;
    private final int width;
    private final int height;
    private final ByteBuffer[] planes = new ByteBuffer[3];
    private final long timestamp = System.nanoTime();
    private Runnable onClose;

    public StandInFrame(Bitmap picture) {
        this.picture = picture.copy(Bitmap.Config.ARGB_8888, false);
        width = picture.getWidth();
        height = picture.getHeight();
        int[] pixels = new int[width * height];
        this.picture.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] y = new byte[width * height];
        byte[] u = new byte[(width / 2) * (height / 2)];
        byte[] v = new byte[u.length];
        for (int i = 0; i < pixels.length; i++) {
            int r = (pixels[i] >> 16) & 0xff, g = (pixels[i] >> 8) & 0xff, b = pixels[i] & 0xff;
            y[i] = (byte) ((77 * r + 150 * g + 29 * b) >> 8);
            int row = i / width, column = i % width;
            if (row % 2 == 0 && column % 2 == 0 && row / 2 < height / 2 && column / 2 < width / 2) {
                int c = (row / 2) * (width / 2) + column / 2;
                u[c] = (byte) (((-43 * r - 85 * g + 128 * b) >> 8) + 128);
                v[c] = (byte) (((128 * r - 107 * g - 21 * b) >> 8) + 128);
            }
        }
        planes[0] = ByteBuffer.wrap(y);
        planes[1] = ByteBuffer.wrap(u);
        planes[2] = ByteBuffer.wrap(v);
    }

    void onClose(Runnable onClose) {
        this.onClose = onClose;
    }

    @Override public int getWidth() { return width; }
    @Override public int getHeight() { return height; }
    @Override public int getFormat() { return ImageFormat.YUV_420_888; }
    @Override public ImageInfo getImageInfo() { return () -> 0; }
    /**
     * Unlike CameraX, which builds the bitmap from the frame's image data, this gives a mutable
     * copy of the shown picture, without the chroma subsampling of the planes.
     */
    @Override public Bitmap toBitmap() { return picture.copy(Bitmap.Config.ARGB_8888, true); }

    @Override
    public PlaneProxy[] getPlanes() {
        PlaneProxy[] proxies = new PlaneProxy[planes.length];
        for (int i = 0; i < planes.length; i++) {
            ByteBuffer buffer = planes[i].duplicate();
            int rowStride = i == 0 ? width : width / 2;
            proxies[i] = new PlaneProxy() {
                @Override public ByteBuffer getBuffer() { return buffer; }
                @Override public int getRowStride() { return rowStride; }
            };
        }
        return proxies;
    }

    @Override
    public Image getImage() {
        return new Image() {
            @Override public int getFormat() { return StandInFrame.this.getFormat(); }
            @Override public int getWidth() { return width; }
            @Override public int getHeight() { return height; }
            @Override public long getTimestamp() { return timestamp; }
            @Override public int getTransform() { return 0; }
            @Override public int getScalingMode() { return 0; }
            // Android's Image in YUV_420_888 gives three planes, but this one gives none, so pixel
            // data can be read only through the frame's own getPlanes().
            @Override public Plane[] getPlanes() { return new Plane[0]; }
            @Override public void close() { StandInFrame.this.close(); }
        };
    }

    @Override
    public void close() {
        Runnable closing = onClose;
        onClose = null;
        if (closing != null) closing.run();
    }
}
