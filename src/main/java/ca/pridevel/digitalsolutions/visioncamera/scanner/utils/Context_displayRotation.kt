package ca.pridevel.digitalsolutions.visioncamera.scanner.utils

import android.content.Context
import android.os.Build
import android.view.Surface
import android.view.WindowManager
import com.facebook.react.bridge.ReactContext

fun Context.getDisplayRotation(): Int {
    // getDisplay requires API 30; lower levels go straight to WindowManager.
    return if (Build.VERSION.SDK_INT >= 30) {
        // On newer API levels, use Context.getDisplay()
        display?.rotation
                // In some cases (e.g. when the React Context is used), Context.getDisplay() may not be implemented,
                // So we try to get it through the current Activity
                ?: if (this is ReactContext) {
                    // This is null when no Activity is attached, which falls through to
                    // WindowManager.
                    currentActivity?.display?.rotation
                } else {
                    null
                }
    } else {
        null
    }
        // On older API levels (and if the display is null), use WindowManager.getDefaultDisplay()
        ?: (getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.defaultDisplay?.rotation
        // If unavailable return 0
        ?: Surface.ROTATION_0
}
