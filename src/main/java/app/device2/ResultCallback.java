/*
 * Generic callback that receives a result either together with an int code or on its own.
 */
package app.device2;

public interface ResultCallback<T> {
    void onResultCode(int code, T result);

    void onResult(T result);
}
