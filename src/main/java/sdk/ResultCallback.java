/*
 * Lifecycle hooks for start, cancel and finish, plus keyed lookup and delivery of cache entries.
 */
package sdk;

public interface ResultCallback{
    void onStart();
    void onCancel();
    void onFinish();
    CacheEntry getResult(String key);
    void deliverResult(CacheEntry cacheEntry);
}
