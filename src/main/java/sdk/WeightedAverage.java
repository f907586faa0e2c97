package sdk;

/**
 * Exponentially decayed average of time-stamped samples. Each accepted sample adds 1 to a decayed
 * weight sum and its value to a decayed value sum, and the average is their ratio. Until
 * minSamples samples are accepted, the reset value is returned instead.
 */
public class WeightedAverage {
    private double decay;
    private double weightedSum = 0;
    private double weightSum;

    private int minSamples;

    private int sampleCount;

    private double lowValue;

    private double defaultValue;

    private double resetValue;

    private int lowWindow;
    private int highWindow;

    private long lastTime;

    public WeightedAverage(double decay, int minSamples, double defaultValue, double lowValue, int resetWindow, int updateWindow) {
        this.weightSum = 0;

        this.decay = decay;
        this.sampleCount = 0;
        this.minSamples = minSamples;
        this.defaultValue = defaultValue;
        this.lowValue = lowValue;
        this.resetValue = defaultValue;
        this.lowWindow = resetWindow;
        this.highWindow = updateWindow;
        this.lastTime = 0;
    }

    /**
     * A request of zero or below falls back to defaultValue. With lastTime 0, the next sample is
     * accepted once its time reaches the matching window.
     */
    public void reset(double reqResetValue) {
        weightedSum = 0;
        weightSum = 0;
        sampleCount = 0;
        resetValue = reqResetValue;
        if (resetValue <= 0)
            resetValue = defaultValue;
        lastTime = 0;
    }

    public double getAverage() {
        if (sampleCount < minSamples)
            return resetValue;
        return weightedSum / weightSum;
    }

    public void addSample(double value, long time, boolean positionOk) {
        double weight = 1.0;

        if (!positionOk)
            return;

        // low values are clamped; each branch has its own minimum interval between samples
        if (value < lowValue) {
            value = lowValue;
            if (lastTime + lowWindow > time)
                return;
        } else if (lastTime + highWindow > time)
            return;

        // For example, with decay 0.5, samples 10 then 20 give weightSum 1 then 1.5 and
        // weightedSum 10 then 25, for an average of about 16.7.
        weightSum = weight + decay * weightSum;
        weightedSum = value + decay * weightedSum;
        sampleCount++;
        lastTime = time;
    }
}
