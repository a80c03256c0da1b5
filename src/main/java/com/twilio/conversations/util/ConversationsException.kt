package com.twilio.conversations.util

import com.twilio.util.ErrorInfo
import com.twilio.util.ErrorReason
import j.b.a.k.receive
import j.b.a.n.o0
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
    // Order matters: a ConversationsException that is also an o0 or CancellationException keeps
    // its own error info.
    return when (this) {
        is ConversationsException -> this
        is CancellationException -> ConversationsException(cause = this, errorInfo = ErrorInfo(reason = ErrorReason.Cancelled))
        is o0 -> {
            // The response body is received twice, once as text for the log and once as
            // ErrorResponse, so this relies on the body being readable more than once.
            logger.e("Request error with response: ${this.a().a().receive<String>()}")
            // The twilio status code prefers the auth service code from params and falls back to
            // the top-level code when params or that code is null.
            this.a().a().receive<ErrorResponse>().let { errorResponse ->
                ConversationsException(
                    errorInfo = ErrorInfo(
                        reason = reason,
                        httpStatusCode = this.a().h().a,
                        twilioStatusCode = errorResponse.params?.authServiceCode ?: errorResponse.code,
                        message = errorResponse.message,
                    ),
                    cause = this
                )
            }
        }
        else -> ConversationsException(
            errorInfo = ErrorInfo(
                reason = reason
            ),
            cause = this
        )
    }
}
