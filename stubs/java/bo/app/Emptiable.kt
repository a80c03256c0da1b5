// Stand-in for the Braze SDK's internal Emptiable (bo.app.Emptiable): a model that can be empty.
package bo.app

interface Emptiable {
    val isEmpty: Boolean
}
