// Stand-in for CameraX and the camera device (neither runs here): only the members this project
// calls.
package androidx.camera.core;

public final class AspectRatio {
    public static final int RATIO_4_3 = 0;
    public static final int RATIO_16_9 = 1;
}
