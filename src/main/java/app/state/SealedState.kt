/*
 * Two data-free states, Empty and Loading, printed by their class names.
 */
package app.state

sealed class SealedState : SealedBase() {
    object Empty : SealedState()

    object Loading : SealedState()
}
