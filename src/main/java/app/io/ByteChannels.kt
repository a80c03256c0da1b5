/*
 * Suspends until the Ktor channel ends, then returns its remaining bytes.
 */
package app.io

import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.core.readBytes

suspend fun ByteReadChannel.toByteArray(): ByteArray = this.readRemaining().readBytes()
