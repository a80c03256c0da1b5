package com.twilio.conversations.util

import com.twilio.util.ErrorInfo
import com.twilio.util.ErrorReason
import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import java.util.concurrent.CancellationException

/**
 * Returns the encapsulated value if this instance represents success or throws
 * an [ConversationsException] if this instance represents failure.
 *
 * @param reason error reason to use on an exception when an original exception doesn't have better context
 * @return encapsulated value if it is success
 */
suspend inline fun <reified T : Any?> Result<T>.getOrThrowConversationsException(reason: ErrorReason): T {
    // An existing ConversationsException is rethrown unchanged; other failures are mapped with the
    // given reason.
    return exceptionOrNull()?.let { throw it.toConversationsException(reason) } ?: getOrThrow()
}

/**
 * Converts the [Throwable] instance to an [ConversationsException] for further handling and throwing.
 *
 * @param reason error reason to use on an exception when an original exception doesn't have better context
 * @return [ConversationsException] instance
 */
suspend fun Throwable.toConversationsException(reason: ErrorReason): ConversationsException {
    // Order matters: a ConversationsException that is also a ResponseException or
    // CancellationException keeps its own error info.
    return when (this) {
        is ConversationsException -> this
        is CancellationException -> ConversationsException(ErrorInfo(ErrorReason.Cancelled), this)
        is ResponseException -> {
            // The response body is received twice, once as text for the log and once as
            // ErrorResponse, so this relies on the body being readable more than once.
            LoggerKt.getLogger(this).e("Request error with response: ${this.response.call.body<String>()}")
            // The twilio status code prefers the auth service code from params and falls back to
            // the top-level code when params or that code is null.
            this.response.call.body<ErrorResponse>().let { errorResponse ->
                ConversationsException(
                    ErrorInfo(
                        reason,
                        errorResponse.params?.authServiceCode ?: errorResponse.code,
                        this.response.status.value,
                        errorResponse.message,
                    ),
                    this
                )
            }
        }
        else -> ConversationsException(
            ErrorInfo(
                reason
            ),
            this
        )
    }
}
