package com.aspose.email.internal.diagnostics;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Diagnostic messages of the library, handed to java.util.logging (logger "com.aspose.email"):
 * trace and debug lines at level FINE, warnings at WARNING and errors at SEVERE.
 */
public class Trace
{
    /**
     * One logger serves Debug, Log and DiagnosticLog too, so one logging configuration governs all
     * of them.
     */
    private static final Logger LOGGER = Logger.getLogger("com.aspose.email");

    /**
     * Writes a trace message.
     */
    public static void write(String message)
    {
        LOGGER.log(Level.FINE, message);
    }

    /**
     * Writes a trace message as a line.
     */
    public static void writeLine(String message)
    {
        // Behaves exactly as write; a log record has no separate line form.
        LOGGER.log(Level.FINE, message);
    }

    /**
     * Writes a debug message.
     */
    public static void log(String message)
    {
        LOGGER.log(Level.FINE, message);
    }

    /**
     * Writes a warning.
     */
    public static void warning(String message)
    {
        // Warnings and errors still show at the default logger level; FINE lines do not.
        LOGGER.log(Level.WARNING, message);
    }

    /**
     * Writes an error.
     */
    public static void error(String message)
    {
        LOGGER.log(Level.SEVERE, message);
    }
}
