package com.aspose.email;

/**
 * Specifies the priority of a {@link MailMessage}.
 */
public enum MailPriority
{
    /**
     * The message has normal priority.
     */
    Normal(0),

    /**
     * The message has low priority.
     */
    Low(1),

    /**
     * The message has high priority.
     */
    High(2);

    /**
     * The value is fixed per constant, so reordering the constants does not change it.
     */
    private final int value;

    MailPriority(int value)
    {
        this.value = value;
    }

    /**
     * Gets the numeric value of the priority.
     * @return The numeric value.
     */
    public int getValue()
    {
        return value;
    }
}
