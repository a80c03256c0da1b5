/*
 * Singleton error kinds; each prints and hashes by its simple class name.
 */
package app.state

sealed class ErrorState : SealedBase() {
    object NetworkError : ErrorState()
    object ServerError : ErrorState()
    object ClientError : ErrorState()
    object ParseError : ErrorState()
}
