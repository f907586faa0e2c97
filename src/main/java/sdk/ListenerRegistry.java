/*
 * Registration contract for callbacks: float listeners and generic listeners are added and removed
 * separately, with a membership query and a forced removal.
 */
package sdk;

public interface ListenerRegistry {
    boolean addFloatListener(FloatValueListener listener);

    void removeFloatListener(FloatValueListener listener);

    boolean addListener(CallbackListener listener);

    void removeListener(CallbackListener listener);

    boolean containsListener(CallbackListener listener);

    void forceRemoveListener(CallbackListener listener);
}
