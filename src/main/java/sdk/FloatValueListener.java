/*
 * Extends the generic callback with a float-value method and a sentinel constant.
 */
package sdk;

public interface FloatValueListener extends CallbackListener {
    float NO_VALUE = -999.0f;

    void onFloatValue(float value);
}
