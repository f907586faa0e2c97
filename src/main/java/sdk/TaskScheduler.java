/*
 * Contract for a named task dispatcher. start, stop, restart and destroy control its worker; tasks
 * can be posted now, after a delay or at an absolute time; queued tasks can be cancelled by
 * identity or by attached data.
 */
package sdk;

public interface TaskScheduler {
    public void destroy();

    public void start();

    public void restart();

    public void stop();

    public boolean postTask( Task task );

    public boolean postTaskWithData( Task task, Object data );

    public boolean postNow( Task task );

    public boolean postDelayed( Task task, long delta );

    public boolean postAt( Task task, long runAt );

    public void cancelTask( Task task );

    public void cancelTasksWithData( Object data );
}
