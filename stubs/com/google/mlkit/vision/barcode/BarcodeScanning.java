// Stand-in for ML Kit barcode scanning (served, but its decoder is native phone code): only the
// members this project calls.
package com.google.mlkit.vision.barcode;

public class BarcodeScanning {
    public static BarcodeScanner getClient(BarcodeScannerOptions options) {
        return new BarcodeScanner(options);
    }
}
