package com.aspose.email;

/**
 * Conversion base class.
 */
abstract class ConversionBase {

    protected boolean done;
    protected int available;

    /**
     * Abstract method to convert.
     */
    public abstract boolean convert(char[][] chars, int[] index, int[] count, int[] byteCount);

    /**
     * Abstract method to translate.
     */
    public abstract int translate(int hint1, int hint2);

    /**
     * Abstract method to skip the given count.
     *
     * @param byteCount Count
     */
    public abstract void skip(int byteCount);

    /**
     * Attach the output sink.
     *
     * @param sink Sink
     */
    public void attach(OutputSink sink) {
    }

    /**
     * Gets a value indicating whether this instance is done.
     *
     * @return True if done.
     */
    public final boolean isDone() {
        return done;
    }

    /**
     * Gets the available count.
     *
     * @return Count
     */
    public final int getAvailable() {
        return available;
    }
}
