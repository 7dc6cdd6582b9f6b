package com.aspose.email;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Debug-time checks. A failed check is logged at FINE level and does not stop the caller, which
 * goes on with its fallback.
 */
class DebugAssert
{
    /**
     * Named after the class, so its level can be set under that name.
     */
    private static final Logger LOG = Logger.getLogger(DebugAssert.class.getName());

    /**
     * Logs the message when the condition is false.
     */
    static void check(boolean condition, String message)
    {
        // A passing check returns at once. A failing one builds no log record unless FINE is
        // enabled.
        if (!condition && LOG.isLoggable(Level.FINE))
        {
            LOG.fine(message);
        }
    }
}
