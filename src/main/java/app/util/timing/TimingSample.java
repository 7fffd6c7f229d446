/*
 * Mutable holder for a start time, an end time, a value and a count.
 */
package app.util.timing;

public final class TimingSample {

    public long startTime;

    public long endTime;

    public double value;

    public int count;

}
