package com.aspose.email.internal.diagnostics;

/**
 * Diagnostic messages of the library; see Trace.
 */
public class DiagnosticLog extends Trace
{
}
