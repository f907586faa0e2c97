package sdk;

/**
 * A Decorator for a ResultCallback, using synchronization to protect internals.
 */
public class SynchronizedCache implements ResultCallback{

	/* This cache is not thread safe but is a member of this decorator so
	 * that only this decorator can be used to access the cache and
	 * synchronization can guarantee thread safety.
	 */
	private final ResultCallback delegate;

	/**
	 * All five methods lock this decorator, so delegate calls never overlap when all access goes
	 * through it.
	 */
	public SynchronizedCache(ResultCallback delegate){
		this.delegate = delegate;
	}
	public synchronized void onStart(){
		delegate.onStart();
	}
	public synchronized void onCancel(){
		delegate.onCancel();
	}
	public synchronized void onFinish(){
		delegate.onFinish();
	}
	public synchronized CacheEntry getResult(String key){
		return delegate.getResult(key);
	}
	public synchronized void deliverResult(CacheEntry entry){
		delegate.deliverResult(entry);
	}
}
