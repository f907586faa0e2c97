/*
 * TaskScheduler built on one TaskQueue and a replaceable DispatcherThread. Post methods turn
 * immediate, delayed or absolute requests into a run time in milliseconds on the queue. start,
 * stop and restart control the thread, while the queue and its pending tasks survive a stop.
 */
package sdk;

public class TaskHandler implements TaskScheduler {
    private TaskQueue queue;

    private DispatcherThread thread;

    private String threadName = null;

    protected TaskHandler( String threadName ) {
        this.threadName = threadName;
        queue = new TaskQueue();
        thread = new DispatcherThread(threadName, queue);
    }

    /**
     * Stops and joins the thread, then drops all queued tasks. Any later call fails because queue
     * and thread are null.
     */
    public void destroy() {
        stop();
        queue.clear();
        queue = null;
        thread = null;
    }

    public void start() {
        if (!thread.isAlive()) {
            thread.start();
        }
    }

    /**
     * A stopped Thread cannot be started again, so a new dispatcher is created on the same queue,
     * and tasks queued while stopped run then.
     */
    public void restart() {
        if (thread.isAlive())
            return; 
        thread = new DispatcherThread(threadName, queue);
        thread.start();
    }

    public void stop() {
        if (thread.isAlive()) {
            thread.shutdown();
        }
    }

    public boolean postTask( Task task ) {
        queue.enqueue(task, System.currentTimeMillis());
        return true;
    }

    public boolean postTaskWithData( Task task, Object data ) {
        task.data = data;
        queue.enqueue(task, System.currentTimeMillis());
        return true;
    }

    public boolean postNow( Task task ) {
        // set time to 0 to enable task for immediate execution
        queue.enqueue(task, 0L);
        return true;
    }

    /**
     * A negative delay is treated as zero. For example, -50 schedules the task for the current
     * time.
     */
    public boolean postDelayed( Task task, long delta ) {
        if (delta < 0) {
            delta = 0;
        }
        queue.enqueue(task, System.currentTimeMillis() + delta);
        return true;
    }

    /**
     * runAt is an absolute time in milliseconds since the epoch. A negative value makes the queue
     * throw IllegalArgumentException.
     */
    public boolean postAt( Task task, long runAt ) {
        queue.enqueue(task, runAt);
        return true;
    }

    public void cancelTask( Task task ) {
        queue.remove(task);
    }

    public void cancelTasksWithData( Object data ) {
        queue.removeByData(data);
    }
}
