package androidx.databinding;

/**
 * The binding component type that the data binding compiler generates for the app module. The app's
 * binding adapters are all static, so it declares no getters.
 */
public interface DataBindingComponent {
}
