/*
 * Builds and reads a binary time record. The record has a 22-byte header, made of the top six
 * bytes of a UTC file time and a 16-byte GUID, followed by 5-byte entries that each hold a coarse
 * tick offset from that time. Constructors either write a fresh header through init or walk
 * existing bytes to set count, and append adds one entry. toBits and fromBits convert between
 * bytes and 0/1 arrays with the most significant bit first, so entries can be cut at bit positions
 * that are not on byte boundaries.
 */
package com.aspose.email;

import com.aspose.email.internal.core.BufferHelper;
import com.aspose.email.internal.core.Guid;
import com.aspose.email.internal.core.HexConverter;
import com.aspose.email.internal.core.RandomGenerator;
import com.aspose.email.internal.io.BinaryReader;
import com.aspose.email.internal.io.BinaryWriter;
import com.aspose.email.internal.operators.Operators;
import com.aspose.email.system.Array;
import com.aspose.email.system.BitConverter;
import com.aspose.email.system.DateTime;
import com.aspose.email.system.io.MemoryStream;

class MapiTimeValue
{
    private Guid guid;
    private DateTime time;
    private int count;
    private byte[] data;

    MapiTimeValue()
    {
        guid = new Guid();
        time = new DateTime();
        init ();
    }

    /**
     * The time is stored in UTC before init writes the header, so the header and later append
     * offsets share one reference.
     */
    MapiTimeValue(DateTime time)
    {
        guid = new Guid();
        this.time = new DateTime();
        time.toUniversalTime ().CloneTo (this.time);
        init ();
    }

    MapiTimeValue(byte[] data)
    {
        guid = new Guid();
        time = new DateTime();

        if (data == null)
            init ();
        else
        {
            this.data = data;

            MemoryStream stream = new MemoryStream(data);
            try
            {
                BinaryReader reader = new BinaryReader(stream);
                try
                {
                    // Only six bytes were stored. Copying them to indices 0 to 5 and reversing
                    // puts them at the top of a little-endian 64-bit value, so the decoded file
                    // time is the original with its low 16 bits cleared.
                    byte[] timeBytes = new byte[8];
                    BufferHelper.blockCopy (Array.boxing (reader.readBytes (6)), 0,
                        Array.boxing (timeBytes), 0, 6);
                    Array.reverse (Array.boxing (timeBytes));

                    DateTime.fromFileTimeUtc (BitConverter.toInt64 (
                        timeBytes, 0)).CloneTo (time);
                    guid = new Guid(reader.readBytes (16));
                    while (stream.getPosition () != stream.getLength ())
                    {
                        byte[] bits = toBits (reader.readBytes (5));
                        byte[] tickBits = new byte[64];
                        // A zero flag, the form append writes, puts the 31 bits back at positions
                        // 15 to 45. Each unit then stands for 2^18 = 262,144 ticks. A set flag
                        // shifts the bits to positions 10 to 40, giving units of 2^23 ticks.
                        if (Operators.toInt (bits[0], 6) == 0)
                        {
                            for (int i = 0; i < 31; i++)
                            {
                                tickBits[15 + i] = bits[i + 1];
                            }
                        }
                        else
                        {
                            for (int i = 0; i < 31; i++)
                            {
                                tickBits[10 + i] = bits[i + 1];
                            }
                        }
                        ++count;
                        Array.reverse (Array.boxing (fromBits (tickBits)));
                    }
                }
                finally
                {
                    if (reader != null)
                    {
                        reader.dispose ();
                    }
                }
            }
            finally
            {
                if (stream != null)
                {
                    stream.dispose ();
                }
            }
        }
    }

    /**
     * Replaces the GUID with a new one and rewrites data as just the 22-byte header, so any
     * earlier entries are dropped.
     */
    private void init()
    {
        Guid.newGuid ().cloneTo (guid);
        // A time set by a constructor is kept; only the default MinValue is replaced with the
        // current UTC time.
        if (DateTime.op_Equality (time, DateTime.MinValue))
        {
            DateTime.getUtcNow ().CloneTo (time);
        }
        MemoryStream stream = new MemoryStream ();
        try
        {
            BinaryWriter writer = new BinaryWriter(stream);
            try
            {
                // Reversing the little-endian bytes gives big-endian order, so writing the first
                // six bytes keeps the most significant 48 bits of the file time.
                byte[] timeBytes = BitConverter.getBytesInt64 (
                    time.toFileTimeUtc ());
                Array.reverse (Array.boxing (timeBytes));
                writer.write (timeBytes, 0, 6);
                writer.write (guid.toByteArray ());
                data = stream.toArray ();
            }
            finally
            {
                if (writer != null)
                {
                    writer.dispose ();
                }
            }
        }
        finally
        {
            if (stream != null)
            {
                stream.dispose ();
            }
        }
    }

    /**
     * Takes the tick difference from this.time and keeps bits 15 to 45 of it, most significant
     * first. For example, a one-second offset of 10,000,000 ticks is stored as 10,000,000 >> 18 =
     * 38. The entry is a zero flag bit, those 31 bits and 8 random bits, which is 40 bits packed
     * into 5 bytes.
     */
    void append(DateTime time)
    {
        byte[] timeBytes = BitConverter.getBytesInt64 (time.subtract (
            this.time.Clone ()).getTicks ());
        Array.reverse (Array.boxing (timeBytes));
        // These random bits fill the last byte of the entry; the parser reads only the first 32
        // bits.
        byte extra = Operators.toByte (new RandomGenerator ().next (0, 255), 9);

        byte[] valueBits = new byte[31];
        BufferHelper.blockCopy (Array.boxing (toBits (timeBytes)), 15,
            Array.boxing (valueBits), 0, 31);
        byte[] finalBits = MapiUtils.concatBytes (
            new byte[1], valueBits);
        finalBits = MapiUtils.concatBytes (finalBits,
            toBits (new byte[] { extra }));
        data = MapiUtils.concatBytes (data, fromBits (finalBits));
        ++count;
    }

    /**
     * Reads the GUID from bytes 6 to 21 of the property's data, matching the header that init
     * writes, and returns it as hex. Returns null when props is null, the property is absent or
     * its data is null.
     */
    static String readGuid(MapiPropertyCollection props)
    {
        if (props == null)
            return null;

        if (props.containsKey ((long) 7405826))
        {
            byte[] uidBytes = new byte[16];
            byte[] data = props.get_Item((long) 7405826).getData ();

            if (data != null)
            {
                BufferHelper.blockCopy(Array.boxing (data), 6, Array.boxing (uidBytes), 0, 16);
                return HexConverter.toHexString(uidBytes);
            }
        }

        return null;
    }

    /**
     * Expands each byte into eight 0/1 entries, high bit first. For example, 0xA0 becomes
     * 1,0,1,0,0,0,0,0.
     */
    private static byte[] toBits(byte[] value)
    {
        byte[] result = new byte[value.length * 8];
        for (int i = 0; i < value.length; i++)
        {
            int mask = 128;
            byte r = 0;
            while (mask > 0)
            {
                if ((Operators.toInt (value[i], 6) & mask) != 0)
                    result[(i * 8) + Operators.toInt (r, 6)] = 1;
                else
                    result[(i * 8) + Operators.toInt (r, 6)] = 0;
                mask /= 2;
                ++r;
            }
        }
        return result;
    }

    /**
     * Inverse of toBits: packs eight entries per byte, with the first entry in the high bit. A
     * length that is not a multiple of eight rounds up with zero low bits, so 9 entries give 2
     * bytes.
     */
    private static byte[] fromBits(byte[] value)
    {
        byte[] result = new byte[
            (value.length % 8 != 0) ? (value.length / 8) + 1 : value.length / 8];
        int byteIndex = 0;
        int bitIndex = 0;
        for (int i = 0; i < value.length; i++)
        {
            if (Operators.toInt (value[i], 6) == 1)
            {
                result[byteIndex] = (byte)
                    (Operators.toInt (result[byteIndex], 6) |
                         Operators.toInt (Operators.toByte(
                        (1 << (7 - bitIndex)), 9), 6));
            }
            ++bitIndex;
            if (bitIndex == 8)
            {
                bitIndex = 0;
                ++byteIndex;
            }
        }
        return result;
    }

    byte[] getData ()
    {
        return data;
    }
}
