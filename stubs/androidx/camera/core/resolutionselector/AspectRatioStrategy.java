// Stand-in for CameraX and the camera device (neither runs here): only the members this project
// calls.
package androidx.camera.core.resolutionselector;

public final class AspectRatioStrategy {
    public static final int FALLBACK_RULE_AUTO = 1;

    public AspectRatioStrategy(int preferredAspectRatio, int fallbackRule) {
    }
}
