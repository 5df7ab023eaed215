package android.databinding;

/**
 * The component the data-binding compiler generates to hand binding adapters to bindings. The
 * layouts of this app use no binding adapters, so it declares no getters.
 */
public interface DataBindingComponent {
}
