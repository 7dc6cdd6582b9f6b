package com.aspose.email;

import com.aspose.email.internal.text.TextBuilder;

/**
 * This is base class for all text suffix, prefix generators.
 */
abstract class TextGenerator {
    /**
     * Setter for the offset
     *
     * @param value offset value
     */
    public void setOffset(int value) {
        offset = value;
    }

    /**
     * Setter for the repeat count
     *
     * @param value repeat count
     */
    public void setRepeatCount(int value) {
        repeatCount = value;
    }

    /**
     * Setter for the prefix
     *
     * @param value prefix
     */
    public void setPrefix(String value) {
        prefix = value;
    }

    /**
     * Setter for the AppendSeparator flag
     *
     * @param value append separator flag
     */
    public void setAppendSeparator(boolean value) {
        appendSeparator = value;
    }

    /**
     * Prefix offset
     */
    protected int offset = 0;
    /**
     * Repeat count
     */
    protected int repeatCount;
    /**
     * Prefix
     */
    protected String prefix;
    /**
     * Value indicating whether separator must appended
     */
    protected boolean appendSeparator;

    /**
     * Generates suffix, prefix based on TextGenerator type.
     *
     * @param source source text
     *
     * @return generated text
     */
    public abstract String apply(String source);

    /**
     * Generates next suffix or prefix.
     *
     * @return suffix, prefix
     */
    protected abstract String nextToken();

    protected void emitTo(TextBuilder output) {
        // With appendSeparator set, one extra token is emitted.
        int rows = this.appendSeparator ? this.repeatCount + 1 : this.repeatCount;
        for (int i = 0; i < rows; i++) {
            output.append(this.nextToken());
        }
    }
}
