/*
 * Singleton result states with no data; through SealedBase, each one's toString and hashCode come
 * from its simple class name.
 */
package app.state

sealed class ResultState : SealedBase() {
    object Success : ResultState()
    object Failure : ResultState()
    object Cancelled : ResultState()
    object Timeout : ResultState()
    object Offline : ResultState()
    object Retrying : ResultState()
    object Idle : ResultState()
    object Pending : ResultState()
    object Unknown : ResultState()
}
