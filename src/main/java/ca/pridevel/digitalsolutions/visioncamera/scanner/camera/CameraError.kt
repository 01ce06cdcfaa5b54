/*
 * Base throwable for camera failures; the message is prefixed "[domain/id]".
 */
package ca.pridevel.digitalsolutions.visioncamera.scanner.camera

abstract class CameraError(
        val domain: String,
        val id: String,
        message: String,
        cause: Throwable? = null
): Throwable("[$domain/$id] $message", cause)
