// Stand-in for CameraX and the camera device (neither runs here): only the members this project
// calls.
package androidx.camera.lifecycle;

import android.content.Context;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.StandInCamera;
import androidx.camera.core.UseCase;
import androidx.lifecycle.LifecycleOwner;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();
    private final List<StandInCamera> bound = new CopyOnWriteArrayList<>();

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return Futures.immediateFuture(INSTANCE);
    }

    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        // The selector is ignored, whereas CameraX picks the camera by it. Each call starts
        // another camera delivering frames.
        StandInCamera camera = new StandInCamera(owner, useCases);
        bound.add(camera);
        return camera;
    }

    public void unbindAll() {
        for (StandInCamera camera : bound) camera.close();
        bound.clear();
    }
}
