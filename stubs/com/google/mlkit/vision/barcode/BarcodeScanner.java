// Stand-in for ML Kit barcode scanning (served, but its decoder is native phone code): only the
// members this project calls.
// It decodes for real by handing on to ZXing, limited to the chosen formats, and asks the zoom
// callback to zoom in when a code it reads is small in the frame.
package com.google.mlkit.vision.barcode;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Decodes with ZXing on the calling thread and returns an already finished Task. It yields at most
 * one code per image, where ML Kit returns every code it finds. A code narrower than a quarter of
 * the frame makes it ask the zoom callback to zoom in.
 */
public class BarcodeScanner {
    private static final BarcodeFormat[] ZXING_FORMATS = {
        BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODABAR,
        BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.ITF,
        BarcodeFormat.QR_CODE, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.PDF_417,
        BarcodeFormat.AZTEC
    };
    /** A code narrower than this share of the frame is small enough to zoom in on. */
    private static final float SMALL_CODE_SHARE = 0.25f;

    private final BarcodeScannerOptions options;
    private boolean closed;

    BarcodeScanner(BarcodeScannerOptions options) {
        this.options = options;
    }

    public Task<List<Barcode>> process(InputImage image) {
        if (closed) return Tasks.forException(new IllegalStateException("This detector is already closed"));
        Bitmap bitmap = image.getBitmapInternal();
        if (image.getRotationDegrees() != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(image.getRotationDegrees());
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        }
        List<Barcode> barcodes = new ArrayList<>();
        try {
            Result result = new MultiFormatReader().decode(binaryBitmap(bitmap), hints());
            int format = 1 << java.util.Arrays.asList(ZXING_FORMATS).indexOf(result.getBarcodeFormat());
            Barcode barcode = toBarcode(result, format);
            barcodes.add(barcode);
            suggestZoom(barcode.getBoundingBox(), bitmap.getWidth());
        } catch (NotFoundException nothingFound) {
            // no code in this image
        }
        return Tasks.forResult(barcodes);
    }

    public void close() {
        closed = true;
    }

    private static BinaryBitmap binaryBitmap(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
    }

    private Map<DecodeHintType, Object> hints() {
        List<BarcodeFormat> formats = new ArrayList<>();
        for (int i = 0; i < ZXING_FORMATS.length; i++) {
            if (options.formats == Barcode.FORMAT_ALL_FORMATS || (options.formats & (1 << i)) != 0) formats.add(ZXING_FORMATS[i]);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, true);
        return hints;
    }

    private static Barcode toBarcode(Result result, int format) {
        ResultPoint[] points = result.getResultPoints() == null ? new ResultPoint[0] : result.getResultPoints();
        Point[] corners = new Point[points.length];
        Rect box = new Rect();
        for (int i = 0; i < points.length; i++) {
            // These are ZXing's result points, not ML Kit's four code corners: a linear code gives
            // two points on one row, so its box has no height.
            corners[i] = new Point((int) points[i].getX(), (int) points[i].getY());
            if (i == 0) box.set(corners[i].x, corners[i].y, corners[i].x, corners[i].y);
            else box.union(corners[i].x, corners[i].y);
        }
        return new Barcode(format, result.getText(), corners, box);
    }

    private void suggestZoom(Rect box, int frameWidth) {
        ZoomSuggestionOptions zoom = options.zoomSuggestionOptions;
        if (zoom == null || box.width() <= 0 || box.width() >= frameWidth * SMALL_CODE_SHARE) return;
        float ratio = Math.min(zoom.maxSupportedZoomRatio, frameWidth * SMALL_CODE_SHARE * 2 / box.width());
        if (ratio > 1f) zoom.zoomCallback.setZoom(ratio);
    }
}
