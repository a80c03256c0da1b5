package app.dispatch2

import core.TaskDispatcher
import core.TaskInterceptor

/**
 * Combines task dispatching and interception and adds no members of its own.
 */
abstract class AbstractDispatcher : TaskDispatcher(), TaskInterceptor {
}
