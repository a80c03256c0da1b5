// Stand-in for androidx.databinding.DataBindingComponent: the (here empty) set of binding adapter
// instances handed to bindings.
package androidx.databinding;

public interface DataBindingComponent {
}
