// Stand-in for androidx.databinding runtime (DataBindingComponent): the component passed to bindings.
package androidx.databinding;

public interface DataBindingComponent {
}
