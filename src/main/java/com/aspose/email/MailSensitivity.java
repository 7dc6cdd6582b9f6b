package com.aspose.email;

/**
 * Specifies the sensitivity of a {@link MailMessage}.
 */
public enum MailSensitivity
{
    /**
     * No sensitivity is set.
     */
    None(0),

    /**
     * Normal sensitivity.
     */
    Normal(1),

    /**
     * Personal sensitivity.
     */
    Personal(2),

    /**
     * Private sensitivity.
     */
    Private(3),

    /**
     * Company confidential sensitivity.
     */
    CompanyConfidential(4);

    /**
     * The value is fixed per constant, so reordering the constants does not change it; None is 0.
     */
    private final int value;

    MailSensitivity(int value)
    {
        this.value = value;
    }

    /**
     * Gets the numeric value of the sensitivity.
     * @return The numeric value.
     */
    public int getValue()
    {
        return value;
    }
}
