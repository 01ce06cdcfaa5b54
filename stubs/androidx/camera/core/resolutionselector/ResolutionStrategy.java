// Stand-in for CameraX and the camera device (neither runs here): only the members this project
// calls.
package androidx.camera.core.resolutionselector;

import android.util.Size;

public final class ResolutionStrategy {
    public static final int FALLBACK_RULE_CLOSEST_LOWER = 4;

    public ResolutionStrategy(Size boundSize, int fallbackRule) {
    }
}
