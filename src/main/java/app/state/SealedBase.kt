package app.state

sealed class SealedBase {

    object Placeholder : SealedBase()

    public object Marker : SealedBase()

    // Hash follows the simple class name, so every object of one type hashes alike.
    override fun hashCode(): Int {
        return this.toString().hashCode()
    }

    /**
     * Every subclass shown is a named object, so simpleName is never null here.
     */
    override fun toString(): String {
        return this::class.simpleName!!
    }
}
