/*
 * Writes the entry header plus one packed stream of all values through writeMultiValue, skipping
 * the base null checks.
 */
package com.aspose.email;

import com.aspose.email.system.io.Stream;

class MultiValuePropertyWriter<T> extends MessageObjectPropertyWriter
{
    @Override
    public void writeProperty(MsgStorage root, Stream properties, MessageObjectProperty messageObjectProperty, PropertyContext context)
    {
        writeMultiValue(root, properties, messageObjectProperty, context);
    }
}
