/*
 * Time-ordered queue of tasks shared by a scheduler and its dispatcher thread. Every method locks
 * the queue's monitor. enqueue stamps the run time and calls notifyAll, and take waits on the same
 * monitor until the earliest task is due, so new or earlier tasks shorten the wait.
 */
package sdk;

import com.jalnetec.util.Comparator;
import com.jalnetec.util.PriorityQueue;
import com.jalnetec.util.Queue;

import java.util.Enumeration;
import java.util.Vector;

class TaskQueue implements Comparator {

    private Queue items;

    public TaskQueue() {
        items = new PriorityQueue(this);
    }

    /**
     * A null task is ignored and a negative time throws. notifyAll makes a waiting take recompute
     * its wait for a task that is due earlier.
     */
    synchronized void enqueue( Task t, long runAt ) {
        if (t == null) {
            return;
        }
        if (runAt < 0) {
            throw new IllegalArgumentException("Time can't be less then 0");
        }
        t.runAt = runAt;
        items.enQueue(t);
        notifyAll();
    }

    synchronized boolean remove( Task t ) {
        return items.remove(t);
    }

    synchronized void clear() {
        items.removeAll();
    }

    /**
     * Matches are gathered first and removed afterwards, so the queue is not changed while it is
     * being enumerated. Matching uses equals, and null data removes nothing.
     */
    synchronized boolean removeByData( Object data ) {
        boolean removed = false;

        if (data != null) {
            Vector vector = new Vector();

            for (Enumeration e = items.enumItems(); e.hasMoreElements();) {
                Task t = (Task) e.nextElement();
                if (t.data != null && t.data.equals(data)) {
                    vector.addElement(t);
                    removed = true;
                }
            }

            for (int i = 0; i < vector.size(); i++) {
                items.remove(vector.elementAt(i));
            }
        }

        return removed;
    }

    /**
     * The loop repeats until a task is due. Example: first task due at now+300 leads to wait(300)
     * and then a retry. An empty queue gives at most one 1000 ms wait and then null, so the
     * dispatcher can recheck its stop flag.
     */
    synchronized Task take() {
        long now;
        do {
            now = System.currentTimeMillis();
            Task t = pollReady(now);
            if (t != null) {
                return t;
            }
            try {
                Task first = (Task) items.peek();
                if (first != null) { // If we have a task, find out how long to wait
                    if (first.runAt > now) { // Wait until its time has passed
                        wait(first.runAt - now);
                    }
                } else {
                    wait(1000);
                    // No tasks in queue. BUGBUG hack, we must be woken up
                    // from enqueue() or waiting for 1 sec.
                    break;
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (true);
        return null;
    }

    /**
     * The check is strictly less-than, so a task due at exactly the current millisecond is taken
     * only once the clock moves past it.
     */
    private Task pollReady( long now ) {
        Task t = (Task) items.peek();
        if (t != null && t.runAt < now) {
            return (Task) items.deQueue();
        }

        return null;
    }

    /**
     * Orders tasks by ascending runAt, so peek gives the earliest. postNow's runAt of 0 sorts
     * ahead of any clock time, and tasks with equal times compare as 0.
     */
    public int compare( Object o1, Object o2 ) {
        Task task1 = (Task) o1;
        Task task2 = (Task) o2;
        int result;
        if (task1.runAt < task2.runAt) {
            result = -1;
        } else if (task1.runAt > task2.runAt) {
            result = 1;
        } else {
            result = 0;
        }
        return result;
    }
}
