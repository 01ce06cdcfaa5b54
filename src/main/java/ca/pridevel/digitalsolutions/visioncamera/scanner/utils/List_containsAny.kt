/*
 * True when any given element is in the list; false for empty elements.
 */
package ca.pridevel.digitalsolutions.visioncamera.scanner.utils

fun <T> List<T>.containsAny(elements: List<T>): Boolean {
    return elements.any { contains(it) }
}
