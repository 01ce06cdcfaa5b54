// Stand-in for CameraX and the camera device (neither runs here): only the members this project
// calls.
// The camera device: it sees the picture handed to show() and, while its lifecycle owner is at
// least STARTED, delivers it as a frame to each bound analysis about ten times a second. Torch
// and zoom calls change its state.
package androidx.camera.core;

import android.graphics.Bitmap;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class StandInCamera implements Camera, CameraControl, CameraInfo {
    public static final float MAX_ZOOM_RATIO = 8f;
    private static volatile Bitmap scene;
    private final LifecycleOwner owner;
    private final UseCase[] useCases;
    private final ScheduledExecutorService frames = Executors.newSingleThreadScheduledExecutor();
    private volatile float zoomRatio = 1f;
    private volatile boolean torch;

    /** The host's part: what every camera sees from now on; null for nothing. */
    public static void show(Bitmap picture) {
        scene = picture;
    }

    public StandInCamera(LifecycleOwner owner, UseCase... useCases) {
        this.owner = owner;
        this.useCases = useCases;
        frames.scheduleWithFixedDelay(this::deliverFrame, 0, 100, TimeUnit.MILLISECONDS);
    }

    private void deliverFrame() {
        Bitmap picture = scene;
        if (picture == null || !owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) return;
        for (UseCase useCase : useCases) {
            if (useCase instanceof ImageAnalysis) ((ImageAnalysis) useCase).deliver(new StandInFrame(picture));
        }
    }

    public void close() {
        frames.shutdownNow();
    }

    @Override public CameraControl getCameraControl() { return this; }
    @Override public CameraInfo getCameraInfo() { return this; }

    @Override
    public ListenableFuture<Void> enableTorch(boolean torch) {
        this.torch = torch;
        return Futures.immediateFuture(null);
    }

    @Override
    public ListenableFuture<Void> setZoomRatio(float ratio) {
        if (ratio < 1f || ratio > MAX_ZOOM_RATIO) {
            return Futures.immediateFailedFuture(new IllegalArgumentException("zoom ratio out of range: " + ratio));
        }
        zoomRatio = ratio;
        return Futures.immediateFuture(null);
    }

    @Override
    public LiveData<ZoomState> getZoomState() {
        return new LiveData<ZoomState>() {
            @Override
            public ZoomState getValue() {
                float ratio = zoomRatio;
                return new ZoomState() {
                    @Override public float getZoomRatio() { return ratio; }
                    @Override public float getMaxZoomRatio() { return MAX_ZOOM_RATIO; }
                };
            }
        };
    }

    @Override
    public LiveData<Integer> getTorchState() {
        return new LiveData<Integer>() {
            @Override
            public Integer getValue() {
                return torch ? TorchState.ON : TorchState.OFF;
            }
        };
    }
}
