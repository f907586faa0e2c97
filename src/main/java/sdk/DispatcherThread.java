/*
 * Worker thread that repeatedly takes due tasks from a shared TaskQueue and runs them until its
 * volatile stopped flag is set. shutdown sets that flag, wakes the queue's monitor and joins the
 * thread; run drops its queue reference once the loop ends.
 */
package sdk;

import com.jalnetec.debug.Debug;
import com.jalnetec.debug.IDebug;

class DispatcherThread extends Thread {
    IDebug      debug   = Debug.getDebug(2305843009213693952L);

    private TaskQueue queue;
    volatile boolean  stopped;

    DispatcherThread( String name, TaskQueue queue ) {
        super("Dispatcher Thread: " + name);
        this.queue = queue;
    }

    public final synchronized void shutdown() {
        stopped = true;
        // When the dispatcher calls shutdown on itself, the notify and join are skipped, because
        // joining the current thread would never return; the loop ends after the current task.
        if (Thread.currentThread() != this) {
            TaskQueue q = queue;
            if (q != null) {
                synchronized (q) {
                    q.notify();
                }
            }

            try {
                join();
            } catch (InterruptedException e) {
                /*
                 * Do nothing
                 */
            }
        }
    }

    public void run() {
        try {
            dispatchLoop();
            releaseQueue();
        } catch (Throwable e) {
            debug.error(e);
        }
    }

    private void releaseQueue() {
        this.queue = null;
    }

    private void dispatchLoop() {
        // take returns null after a one-second wait on an empty queue, so an idle loop rechecks
        // stopped at least that often; an exception from a task is logged and the loop goes on.
        while (!stopped) {
            try {
                Task task = queue.take();
                if (task != null) {
                    task.run();
                }
            } catch (Throwable e) {
                debug.severe(e);
            }
        }
    }
}
