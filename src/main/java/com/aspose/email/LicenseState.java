package com.aspose.email;

/**
 * The licence state under the names some callers use; every getter reads the field of
 * EvaluationLimits, which stays 0 (evaluation mode).
 */
final class LicenseState
{
    /**
     * Only the static getters are used; no instance is ever created.
     */
    private LicenseState()
    {
    }

    /**
     * Gets the licence state: 0 in evaluation mode.
     */
    static int getState()
    {
        // All three getters return this one value, so they always agree.
        return EvaluationLimits.getState();
    }

    /**
     * Gets the licence mode; the same state.
     */
    static int getMode()
    {
        return EvaluationLimits.getState();
    }

    /**
     * Gets the licence status; the same state.
     */
    static int getStatus()
    {
        return EvaluationLimits.getState();
    }
}
