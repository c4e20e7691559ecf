/*
 * Abstract model base that holds a label and three numbers (count, timestamp, rank) for subclasses
 * to set and read; it has no parse or toJson of its own.
 */
package com.app.model2;

public abstract class AppBase extends JsonModel
{
    protected String label;
    protected int count;
    protected long timestamp;
    protected int rank;

    /**
     * Explicitly starts count, timestamp and rank at zero, the same values Java would give them by
     * default.
     */
    public AppBase()
    {
        this.count = 0;
        this.timestamp = 0;
        this.rank = 0;
    }

    public final String getLabel() {
        return label;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final int getCount() {
        return count;
    }

    public final void setRank(int rank) {
        this.rank = rank;
    }

    public final long getTimestamp() {
        return timestamp;
    }
}
