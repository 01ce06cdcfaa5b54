/*
 * HTTP status codes as integers; isSuccessOrNotModified reads NOT_MODIFIED.
 */
package com.callaria.networking

const val NOT_FOUND = 404

const val OK = 200

const val NO_CONTENT = 204

const val NOT_MODIFIED = 304
