package com.aspose.email;

/**
 * The settings that a split of a storage into parts works under.
 */
final class SplitSettings
{
    private SplitSettings()
    {
    }

    /**
     * Gets the mode the split runs in: 0 in evaluation mode, where the number of parts is
     * limited.
     */
    static int getMode()
    {
        // Read on every call; this class holds no copy of the mode.
        return EvaluationLimits.getMode();
    }
}
