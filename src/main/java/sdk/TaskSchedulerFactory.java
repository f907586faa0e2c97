/*
 * Always returns a new TaskHandler with its own queue and an unstarted dispatcher thread.
 */
package sdk;

public class TaskSchedulerFactory {
    public static TaskScheduler create(String name) {
        return new TaskHandler(name);
    }
}
