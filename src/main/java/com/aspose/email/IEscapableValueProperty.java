package com.aspose.email;

/**
 * A property whose text value is escaped when written; escaping can be switched off.
 */
interface IEscapableValueProperty
{
    /**
     * Whether escaping is on.
     */
    boolean isEnabled();

    /**
     * Switches escaping on or off.
     */
    void setEnabled(boolean value);
}
