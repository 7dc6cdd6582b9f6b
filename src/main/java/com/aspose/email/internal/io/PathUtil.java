package com.aspose.email.internal.io;

/**
 * Takes file paths apart and joins them.
 */
public class PathUtil extends Path
{
}
