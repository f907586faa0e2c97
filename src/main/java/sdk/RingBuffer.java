/*
 * Fixed-capacity ring of reusable objects kept in arrival order; subclasses supply the slot
 * objects, how an incoming value is copied into a slot, and the measure between consecutive
 * values. get(0) is the oldest entry held and get(count-1) the newest.
 */
package sdk;

public abstract class RingBuffer implements SpeedEstimator {
    Object[] values;

    int capacity;

    int count = 0;

    int head = 0;

    double[] deltas;

    protected RingBuffer(int capacity) {
        this.capacity = capacity;
        values = new Object[capacity];
        deltas = new double[capacity];
        init();
    }

    protected abstract void init();

    protected void clear() {
        head = 0;
        count = 0;
    }

    /**
     * When full, the oldest entry is dropped by advancing head. With capacity 2 holding A and B,
     * pushing C moves head to 1 and writes slot 0, so get(0) is B and get(1) is C. deltas at the
     * written slot gets the measure from the previous newest entry.
     */
    protected void push(Object next) {
        if (count == capacity) {
            head++;
            head %= capacity;
            count--;
        }
        int end = (head + count) % capacity;
        Object last = values[end];
        values[end] = merge(last, next);
        if (count != 0) {
            int last_index = (head + count - 1) % capacity;
            Object pen = values[last_index];
            deltas[end] = delta(pen, next);
        }
        count++;
    }

    protected abstract double delta(Object target, Object last);

    protected abstract Object merge(Object target, Object last);

    protected Object get(int index) {
        return values[(head + index) % capacity];
    }
}
