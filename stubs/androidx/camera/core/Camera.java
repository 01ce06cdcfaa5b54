// Stand-in for CameraX and the camera device (neither runs here): only the members this project
// calls.
package androidx.camera.core;

public interface Camera {
    CameraControl getCameraControl();

    CameraInfo getCameraInfo();
}
