package ca.pridevel.digitalsolutions.visioncamera.scanner.camera

/**
 * Thrown when the camera is needed but CAMERA has not been granted.
 */
class CameraPermissionError: CameraError("permission",
        "camera-permission-denied",
        "The Camera permission was denied!")
