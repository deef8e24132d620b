package reactive.callback;

/**
 * Callback type parameterized by four types; it adds no methods beyond rx.functions.Action.
 */
public interface Callback4<T1, T2, T3, T4> extends rx.functions.Action {
}
