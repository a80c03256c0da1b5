/*
 * Gives subclasses one abstract base typed as coroutine dispatcher and continuation interceptor.
 */
package app.dispatch2

import kotlinx.coroutines.CoroutineDispatcher as TaskDispatcher
import kotlin.coroutines.ContinuationInterceptor as TaskInterceptor

abstract class AbstractDispatcher : TaskDispatcher(), TaskInterceptor {
}
