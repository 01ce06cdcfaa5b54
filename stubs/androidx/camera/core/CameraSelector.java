// Stand-in for CameraX and the camera device (neither runs here): only the members this project
// calls.
package androidx.camera.core;

public final class CameraSelector {
    public static final CameraSelector DEFAULT_BACK_CAMERA = new CameraSelector();
}
