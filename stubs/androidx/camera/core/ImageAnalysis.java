// Stand-in for CameraX and the camera device (neither runs here): only the members this project
// calls.
// The camera hands each frame to the analyzer through the analyzer's executor; with
// STRATEGY_KEEP_ONLY_LATEST no new frame comes while the last one is still open.
package androidx.camera.core;

import androidx.camera.core.resolutionselector.ResolutionSelector;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ImageAnalysis extends UseCase {
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    private Executor executor;
    private Analyzer analyzer;
    private int targetRotation;
    private final AtomicBoolean frameOpen = new AtomicBoolean();

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    public int getTargetRotation() {
        return targetRotation;
    }

    public void setTargetRotation(int rotation) {
        targetRotation = rotation;
    }

    /** Called by the camera with each frame; the frame reopens the way once it is closed. */
    public void deliver(StandInFrame frame) {
        if (analyzer == null || !frameOpen.compareAndSet(false, true)) return;
        frame.onClose(() -> frameOpen.set(false));
        try {
            executor.execute(() -> analyzer.analyze(frame));
        } catch (RuntimeException rejected) {
            frameOpen.set(false);
        }
    }

    public static final class Builder {
        public Builder setTargetRotation(int rotation) {
            return this;
        }

        public Builder setResolutionSelector(ResolutionSelector selector) {
            return this;
        }

        public Builder setBackpressureStrategy(int strategy) {
            return this;
        }

        public Builder setBackgroundExecutor(Executor executor) {
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}
