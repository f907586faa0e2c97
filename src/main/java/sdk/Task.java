/*
 * Base unit of work. TaskQueue sets runAt to the time in milliseconds when the task is due; data
 * is an optional tag matched by cancelTasksWithData.
 */
package sdk;

public class Task {

    long runAt;

    Object data;

    public Task() {
    }

    public void run() {
    }
}
