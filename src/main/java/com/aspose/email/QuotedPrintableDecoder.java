package com.aspose.email;

import com.aspose.email.internal.conversion.ValueConverter;
import com.aspose.email.system.Array;

/**
 * Streaming quoted-printable decoder. The state fields carry a partly read "=XX" sequence from one
 * decode call to the next.
 */
class QuotedPrintableDecoder extends CodecBase implements Cloneable
{
	private static final int ST_CLEAR = 0;
	// '=' was the last input byte; the pair starts with the next input
	private static final int ST_CHECK_NEXT_OR_EQUAL = 1;
	// The first byte after '=' is in pendingByte; the second starts the next input
	private static final int ST_CHECK_TYPE_OR_WSPACE = 2;
	// The first byte of the next input is skipped
	private static final int ST_CHECK_EQUAL = 3;
	// A pending '=' is written at the start of the next call
	private static final int ST_CONSUMING_SOFTLB = 4;
    
	private byte pendingByte;
	private byte nextByte;
	private int state;

	/**
	 * Copies the pending bytes and state too, so the copy resumes mid-sequence exactly where this
	 * decoder stands.
	 */
	@Override
	final CodecBase copy()
	{
		QuotedPrintableDecoder copy = 
			 (QuotedPrintableDecoder)this.cloneObject();
		copy.pendingByte = pendingByte;
		copy.nextByte = nextByte;
		copy.state = state;
		return copy;
	}
    
	/**
	 * Decodes as much input as fits in the output. The cursor reports bytes consumed, bytes
	 * written, and whether no state is left pending.
	 */
	@Override
	final void decode(byte[] inBytes, int inOffset, int inLength, byte[] outBytes, int outOffset, int outLength, boolean endOfString, CursorState cursor)
	{
		CodecBase.checkBounds(inBytes, inOffset, inLength, outBytes, outOffset, outLength);
		cursor.setLimit(outOffset);
		cursor.setPosition(inOffset);
		int inMax = inOffset + inLength;
        if (inBytes == null)
		{
			return;
		}
		// deal with state
		int pending = state;
		state = ST_CLEAR;
		switch (pending)
		{
			case ST_CHECK_NEXT_OR_EQUAL:
				pendingByte = inBytes[inOffset++];
				if (inOffset < inMax)
				{
					nextByte = inBytes[inOffset++];
					byte[] decoded = {outBytes[outOffset]};
					boolean writte = this.decodeHexPair(decoded);
					outBytes[outOffset] = decoded[0];
					if (writte)
					{
						outOffset++;
						outLength--;
					}
				}
				else
				{
					state = ST_CHECK_TYPE_OR_WSPACE;
				}
				break;
			case ST_CHECK_TYPE_OR_WSPACE:
				nextByte = inBytes[inOffset++];
				byte[] decoded2 = {outBytes[outOffset]};
				boolean writte2 = this.decodeHexPair(decoded2);
				outBytes[outOffset] = decoded2[0];
				if (writte2)
				{
					outOffset++;
					outLength--;
				}
				break;
			case ST_CHECK_EQUAL:
				inOffset++;
				break;
			case ST_CONSUMING_SOFTLB:
				outBytes[outOffset++] = (byte)61;
				outLength--;
				break;
		}
		int writeIndex = inOffset; // start of the input not yet copied to the output
		// Stops when the skipped-over, not-yet-copied run would exceed the remaining output space.
		while (inOffset < inMax && (inOffset - writeIndex < outLength))
		{
			// Plain bytes are not copied one by one. They are copied in runs once an '=' or the
			// end of input is reached.
			if (inBytes[inOffset] != '=')
			{
				inOffset++;
				continue;
			}
			// catch up writing (all before '=')
			if (writeIndex < inOffset)
			{
				int amtRead = inOffset - writeIndex;
				Array.copy(Array.boxing(inBytes), writeIndex, Array.boxing(outBytes), outOffset, amtRead);
				outOffset += amtRead;
				outLength -= amtRead; // remove expected consumption
			}
			inOffset++; // step past '=' char
			// at least two bytes follow the '='
			if (inOffset + 1 < inMax)
			{
				pendingByte = inBytes[inOffset++];
				nextByte = inBytes[inOffset++];
				writeIndex = inOffset; // update writeindex
				byte[] decoded3 = {(byte)0};
				boolean writte3 = this.decodeHexPair(decoded3);
				if (writte3)
				{
					outBytes[outOffset++] = decoded3[0];
					outLength--;
				}
				else if (ValueConverter.convertToInt(Byte.valueOf(decoded3[0]), 6) > 0)
				{
					// LF followed by '=' or a space: step back so that byte is read again
					inOffset--;
					writeIndex = inOffset;
				}
			}
			else if (inOffset == inMax)
			{
				// '=' was the last input byte; the pair follows in the next call
				state = ST_CHECK_NEXT_OR_EQUAL;
				break;
			}
			else
			{
				// only one byte follows the '='
				pendingByte = inBytes[inOffset++];
				if ((QuotedPrintableDecoder.hexTable.decodeTable[((int)pendingByte & 255)] & 0xFF) > 15 &&
					pendingByte != '\r')
				{
					outBytes[outOffset++] = (byte)61;
					state = ST_CHECK_EQUAL;
				}
				else
				{
					state = ST_CHECK_TYPE_OR_WSPACE;
				}
				break;
			}
		}
		// end of input buffer handling
		if (state != ST_CLEAR)
		{
			// at the end of the string the pending state is resolved now
			if (endOfString)
			{
				if (state == ST_CHECK_EQUAL)
				{
					state = ST_CLEAR;
				}
				else if (outLength > 0)
				{
					// the pending '=' is written out literally
					outBytes[outOffset++] = (byte)61;
					state = ST_CLEAR;
				}
				else
				{
					// no space left for output; the '=' is written on the next call
					state = ST_CONSUMING_SOFTLB;
				}
			}
		}
		else
		{
			// write out what we have passed over
			int amtRead = inOffset - writeIndex;
			if (amtRead > 0)
			{
				Array.copy(Array.boxing(inBytes), writeIndex, Array.boxing(outBytes), outOffset, amtRead);
				outOffset += amtRead;
			}
		}
		// done once all input is consumed and no state is pending
		cursor.setPosition(inOffset - cursor.getPosition());
		cursor.setLimit(outOffset - cursor.getLimit());
		cursor.setDone(inOffset == inMax && state == ST_CLEAR);
	}

	/**
	 * Drops any partly read sequence. The pending bytes are left as they are, but they are not
	 * read while the state is clear.
	 */
	@Override
	final void reset()
	{
		state = ST_CLEAR;
	}

	/**
	 * Interprets the two bytes after '='. It returns true when output[0] is to be written. For
	 * example, "4" and "1" give 0x41. A CR LF pair is a soft line break and writes nothing.
	 */
	private boolean decodeHexPair(byte[] output)
	{
		if (pendingByte == '\r' && nextByte == '\n')
		{ // Soft line-break
			output[0] = 0;
			return false;
		}
		else if (pendingByte == '\n' && (nextByte == '=' || nextByte == ' '))
		{
            output[0] = 1;
			return false;
		}
		else if (pendingByte == '\n' && nextByte != '\r')
		{ // Odd LineEnding LF
			output[0] = nextByte;
			return true;
		}
		else
		{ // Regular
			pendingByte = QuotedPrintableDecoder.hexTable.decodeTable[((int)pendingByte & 255)];
			nextByte = QuotedPrintableDecoder.hexTable.decodeTable[((int)nextByte & 255)];
			// Table values above 15 mean a byte is not a hex digit. A literal '=' is then written
			// and the two bytes are dropped.
			if ((pendingByte & 0xFF) > 15 || (nextByte & 0xFF) > 15)
			{
				output[0] = (byte)61;
				return true;
			}
			else
			{
				output[0] = (byte)((((int)pendingByte & 255) << 4) | ((int)nextByte & 255));
				return true;
			}
		}
	}
        
        /**
         * Cloneable is implemented, so clone is expected to succeed. Any failure is rethrown as an
         * IllegalStateException.
         */
        protected Object cloneObject(){
                try{
			return this.clone();
		}catch(CloneNotSupportedException ex){
			throw new IllegalStateException(ex);
		}
	}
}
