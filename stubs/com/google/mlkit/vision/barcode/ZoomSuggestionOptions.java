// Stand-in for ML Kit barcode scanning (served, but its decoder is native phone code): only the
// members this project calls.
package com.google.mlkit.vision.barcode;

/**
 * Carries the zoom callback and the zoom cap to the stub scanner; left unset, the cap of 1 means
 * the scanner never calls setZoom.
 */
public class ZoomSuggestionOptions {
    public interface ZoomCallback {
        boolean setZoom(float zoomRatio);
    }

    final ZoomCallback zoomCallback;
    final float maxSupportedZoomRatio;

    private ZoomSuggestionOptions(ZoomCallback zoomCallback, float maxSupportedZoomRatio) {
        this.zoomCallback = zoomCallback;
        this.maxSupportedZoomRatio = maxSupportedZoomRatio;
    }

    public static class Builder {
        private final ZoomCallback zoomCallback;
        private float maxSupportedZoomRatio = 1f;

        public Builder(ZoomCallback zoomCallback) {
            this.zoomCallback = zoomCallback;
        }

        public Builder setMaxSupportedZoomRatio(float maxSupportedZoomRatio) {
            this.maxSupportedZoomRatio = maxSupportedZoomRatio;
            return this;
        }

        public ZoomSuggestionOptions build() {
            return new ZoomSuggestionOptions(zoomCallback, maxSupportedZoomRatio);
        }
    }
}
