/*
 * Callback with no arguments that NBInternal's tick task calls on each pending observer about once
 * a second.
 */
package sdk;

public interface ChangeListener {
    public void onChanged();
}
