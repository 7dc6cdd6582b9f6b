/*
 * Writes a MIME entity to a stream. Header lines collect in a line buffer, and opening the content
 * flushes them with a blank line and returns a wrapper stream for the body. inContent blocks
 * header writes while content is open. The wrapper carries flushHandler, and onFlush, called with
 * that wrapper, flushes it and clears inContent. closeWriter flushes pending text, writes a final
 * line break and closes the stream only once, since it then sets stream to null. The newline bytes
 * default to CRLF and can be replaced.
 */
package com.aspose.email;

import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.system.AsyncCallback;
import com.aspose.email.system.EventArgs;
import com.aspose.email.system.EventHandler;
import com.aspose.email.system.IAsyncResult;
import com.aspose.email.system.IDisposable;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.ArgumentOutOfRangeException;
import com.aspose.email.system.exceptions.InvalidOperationException;
import com.aspose.email.system.io.Stream;

class MimeWriter extends MimeWriterBase implements IDisposable
{
    /**
     * Fold width for header values; lineLength goes only to the encoding streams and is not used
     * for folding.
     */
    private static final int WRAP_LENGTH = 78;

    private static AsyncCallback endWriteCallback = new AsyncCallback() {		
		@Override
		public void invoke(IAsyncResult asyncResult) {			
			MimeWriter.onEndWrite(asyncResult);
		}
	};  	

    private LineBuffer buffer = new LineBuffer();
    private Stream stream;
    private Stream activeStream;
    private boolean inContent;
    private final int lineLength;
    private final EventHandler flushHandler;
    /**
     * CR LF bytes used for header endings, folds, the blank line before content and the final
     * break.
     */
    private byte[] newline = {13, 10};
    MimeWriter(Stream stream)
    {
        this(stream, 78);
    }

    MimeWriter(Stream stream, int lineLength)
    {
        if (stream == null)
        {
            throw new ArgumentNullException("stream");
        }

        if (lineLength < 0)
        {
            throw new ArgumentOutOfRangeException("lineLength");
        }

        this.stream = stream;
        this.lineLength = lineLength;

        // Kept as one instance so onFlush can check that the sender is the active content stream.
        flushHandler = new EventHandler() {				
					@Override
					public void invoke(Object sender, EventArgs event) {
						onFlush(sender, event);
						
					}
				};
    }

    public void flushBuffer()
    {
        // Writes and clears any pending bytes; an empty buffer writes nothing.
        if (buffer.length() > 0)
        {
            stream.write(
            		buffer.getBuffer(), 
            		0, 
            		buffer.length());
            buffer.clear();
        }
    }

    /**
     * Unlike closeWriter it neither flushes the buffer nor clears stream, so header bytes still in
     * the buffer are not written here.
     */
    void finishWriting(boolean keepOpen)
    {
        stream.write(newline, 0, newline.length);

        if (keepOpen == false)
        {
            stream.close();
        }
    }

    @Override
    void closeWriter()
    {
        // stream is set to null after closing, so a later call, for example dispose after
        // closeWriter, does nothing.
        if (stream != null)
        {
            flushBuffer();
            stream.write(
            		newline, 
            		0, 
            		newline.length);
            stream.close();
            stream = null;
        }
    }

    @Override
    public void dispose()
    {
        closeWriter();
    }

    @Override
    Stream openContentStream()
    {
        // mode 3 writes the content without any encoding
        return beginContent(3);
    }

    @Override
    void writeHeader(String name, String value)
    {
        if (name == null)
        {
            throw new ArgumentNullException("name");
        }

        if (value == null)
        {
            throw new ArgumentNullException("value");
        }

        if (inContent)
        {
            throw new InvalidOperationException("This operation cannot be performed while in content.");
        }
        // Format message id header
        if (StringUtil.areEqual(name, HeaderNameTable.headerNameAt(15)) && value.length() > 0 && value.charAt(0) != '<' && value.charAt(value.length()-1) != '>')
        {
            // Adds angle brackets only when the value is non-empty and neither starts with < nor
            // ends with >, so abc@host becomes <abc@host> and a value with only one bracket is
            // left alone.
            value = StringUtil.format("<{0}>", new Object[]{value});
        }

        // Put header name
        buffer.append(name);
        // Put header separator
        buffer.append(": ");
        // Turn lone CR or LF line breaks into CRLF
        if (!StringUtil.contains(value, "\r\n") && (StringUtil.contains(value, "\r") || StringUtil.contains(value, "\n")))
        {
            // Reached only when the value has no CRLF; CR is chosen whenever any CR is present,
            // else LF, so a\nb becomes a\r\nb.
            String newLine = "\r";
            if (!StringUtil.contains(value, "\r"))
            {
                newLine = "\n";
            }
            value = StringUtil.replace(value, newLine, "\r\n");
        }

        // Values with line breaks are written as they are, others are folded
        if (StringUtil.contains(value, "\r\n"))
        {
            buffer.append(value);
            final String LINE_SEPARATOR = "\r\n";
            // Adds a line break only when the value does not already end with CRLF, so the header
            // ends with exactly one.
            if (StringUtil.endsWith(value, LINE_SEPARATOR) == false)
            {
            	buffer.append(newline);
            }

        }
        else
        {
            writeFolded(value);
            buffer.append(newline);
        }
    }

    @Override
    void writeHeaders(HeaderCollection headers)
    {
        if (headers == null)
        {
            throw new ArgumentNullException("headers");
        }

        if (inContent)
        {
            throw new InvalidOperationException("This operation cannot be performed while in content.");
        }

        // Each value of a key becomes its own header line, in key order and then value order; keys
        // whose value array is null are skipped.
        for(String key:headers.getKeys())
        {
            String[] values = headers.getValues(key);
            if (values != null)
            {
                for (int i = 0; i < values.length; i++)
                {	
                    writeHeader(key, values[i]);
                }
            }
        }            
        
    }

    @Override
    byte[] getNewline()
    {
        // Returns the array itself, so changes to its bytes change later writes.
        return newline;
    }

    @Override
    void setNewline(byte[] value)
    {
        newline = value;
    }

    /**
     * Does nothing when the write completed synchronously; otherwise ends the write on the owner's
     * stream and reports either completion or the runtime exception to the state.
     */
    private static void onEndWrite(IAsyncResult ar) 
    {
        if (ar.getCompletedSynchronously() == false) 
        {
            WriteCallbackState state = (WriteCallbackState)ar.getAsyncState();
            MimeWriter writer = (MimeWriter)state.getOwner();

            try 
            {
                writer.stream.endWrite(ar);
                state.complete();
            }
            catch (RuntimeException e) 
            {
                state.fail(e);
            }  			
        } 
    } 

    private Stream beginContent(int mode)
    {
        if (inContent)
        {
            throw new InvalidOperationException("This operation cannot be performed while in content.");
        }

        // The flag is set before flushing, and the extra newline after the last header line makes
        // the blank line that separates headers from the body.
        inContent = true;
        buffer.append(newline);        
        flushBuffer();

        // Mode 2 wraps in Base64OutputStream, 0 in QuotedPrintableDecoder2, 1 in UuencodeStream,
        // and any other mode, such as 3, writes straight to the stream.
        Stream destination = stream;
        if(mode == 2)
        {
        	destination = new Base64OutputStream(destination);
        }
        else if(mode == 0)
        {
        	destination = new QuotedPrintableDecoder2(destination, lineLength);
        }
        else if(mode == 1)
        {
        	destination = new UuencodeStream(destination, lineLength);
        }
        

        // The wrapper is remembered as activeStream so onFlush can check which stream it was
        // called for.
        NotifyOnCloseStream nocStream = new NotifyOnCloseStream(destination, flushHandler);
        activeStream = nocStream; 	
        return nocStream;
        
    }

    private void onFlush(Object sender, EventArgs e)
    {
        // Accepts only the active wrapper, flushes it, drops the reference and allows header
        // writes again.
        Assertions.assertTrue(activeStream == sender);
        activeStream.flush();
        activeStream = null;
        inContent = false; 	
    }

    void writeMultipartPreamble()
    {
        // Appended to the buffer only, so it is written at the next flush.
        String prefix = "\r\nThis is a multi-part message in MIME format.";
        buffer.append(prefix);
    }

    /**
     * Values shorter than 78 characters are appended whole. Longer values are cut at the last
     * space within the next 78 characters, and that space begins the next line, so each fold is a
     * newline followed by a space. For example, a 100-character value with a space at 60 gives
     * characters 0..59, a newline, then the remaining 40 characters starting with the space.
     */
    private void writeFolded(String value)
    {	
        if (value.length() < WRAP_LENGTH)
        {
        	buffer.append(value);
        }
        else
        {
            int startsAt = 0;
            int valueLength = value.length();
            // A value of exactly 78 characters skips the loop and is written whole by the tail
            // step.
            while (valueLength - startsAt > WRAP_LENGTH)
            {
                // Searching backward 77 characters from startsAt+77 stops just after startsAt, so
                // the space that begins the current line is never chosen again and the loop keeps
                // advancing.
                int wrapAt = StringUtil.lastIndexOf(value, ' ', startsAt+ WRAP_LENGTH - 1, WRAP_LENGTH-1);
                if (wrapAt > -1)
                {
                	buffer.append(value, startsAt, wrapAt - startsAt);
                	buffer.append(newline);
                    startsAt = wrapAt;
                }
                else
                {
                	buffer.append(value, startsAt, WRAP_LENGTH);
                    startsAt += WRAP_LENGTH;
                }
            }

            if (startsAt < valueLength)
            {
            	buffer.append(value, startsAt, valueLength - startsAt);
            }
        }
    }
}
