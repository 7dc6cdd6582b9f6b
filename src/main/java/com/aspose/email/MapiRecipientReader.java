/*
 * Parses a recipient table from raw bytes. The table starts with a 32-bit count, followed by
 * records that each hold a 32-bit property count and then that many TNEF properties. Each record
 * becomes a MapiRecipient, added in order. Each recipient also gets a derived binary property and
 * its zero-based index. Parsing stops at the end of the stream. A runtime error is logged, and the
 * recipients finished so far are returned.
 */
package com.aspose.email;

import com.aspose.email.internal.diagnostics.Log;
import com.aspose.email.internal.io.BinaryReader;
import com.aspose.email.system.io.MemoryStream;

class MapiRecipientReader
{
    static MapiRecipientCollection parseRecipients(byte[] rawData)
    {
        BinaryReader reader = new BinaryReader(new MemoryStream(rawData));
        MapiRecipientCollection recipientList = new MapiRecipientCollection(null);
        int recipientCount = 0;
        try
        {
            // This count is read once and never bounds the loop; it only feeds the derived binary
            // property below.
            long recipientsToFollow = reader.readUInt32();
            // loop until the end of the stream
            while (reader.getBaseStream().getPosition() < reader.getBaseStream().getLength())
            {
                long propertiesToFollow = reader.readUInt32();

                MapiRecipient recip = new MapiRecipient();

                MapiProperty p;

                // read the properties
                while ((propertiesToFollow & 0xffffffffL) > 0)
                {
                    TnefProperty tp = new TnefProperty(reader);
                    p = tp.toMapiProperty();
                    // Data types 3, 30 and 258 are flagged signed before the property is stored;
                    // all other types are kept as converted.
                    switch (tp.getDataType())
                    {
                        case 3:
                        case 30:
                        case 258:
                            p.setSigned(true);
                            break;
                        default:
                            break;
                    }

                    recip.setProperty(p);
                    // binary property derived from the leading count
                    p = MapiProperty.createMapiPropertyFromBytes(267780354L,
                                                                  MapiPropertyWriter.littleEndianBytes4(
                                                                      ((recipientsToFollow & 0xffffffffL) * 3) + 2399141888L));
                    // The value is count * 3 + 2399141888, packed into four bytes; a leading count
                    // of 2 gives 2399141894. Both this property and the index are set again on
                    // each pass of the inner loop, with the same tag and value.
                    recip.setProperty(p);
                    // index of the recipient in the list
                    p = MapiProperty.createMapiPropertyFromLong(805306371L, recipientCount & 0xffffffffL, 0);
                    recip.setProperty(p);
                    propertiesToFollow--;
                }
                // add the recipient to the collection
                recipientList.addMapiRecipient(recip);
                recipientCount++;
            }
        }
        catch (RuntimeException ex)
        {
            // A truncated stream ends up here. The recipient that was being read is dropped,
            // because it is added only after its inner loop ends.
            Log.write(ex.getMessage());
        }
        finally
        {
            reader.close();
        }
        return recipientList;
    }

}
