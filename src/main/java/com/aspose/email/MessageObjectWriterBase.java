package com.aspose.email;

/**
 * Base class for mapi object writing purpose.
 */
abstract class MessageObjectWriterBase {
}
