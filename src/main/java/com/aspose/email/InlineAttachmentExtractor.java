package com.aspose.email;

import com.aspose.email.internal.compression.DeflateStream;
import com.aspose.email.system.collections.generic.Dictionary;
import com.aspose.email.system.collections.generic.IGenericDictionary;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.exceptions.InvalidDataException;
import com.aspose.email.system.io.MemoryStream;
import com.aspose.email.system.io.Stream;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Iterator;

/**
 * This class provides a method to enumerate attachments that used as embedded media content in MsoMessage documents. 
 * 
 */
public class InlineAttachmentExtractor
{

	/**
	 * *
	 * Extracts attached embedded media content from MsoMessage, returns the dictionary, where key represents the file name and
	 * value represents the content array of bytes.
	 * 
	 * @param stream stream that contains data for MsoMessage package.
	 * @return A dictionary with content and file names.
	 * 
	 */
	static IGenericDictionary<String, byte[]> extractAttachments(Stream stream)

	{

		// Streams shorter than 4 bytes cannot hold the length prefix.
		if (stream == null)
		{
			throw new ArgumentNullException("stream");
		}
		if (stream.getLength() < 4)
		{
			throw new InvalidDataException("Passed data has invalid format");
		}

		Dictionary<String, byte[]> d = new Dictionary<String, byte[]>();

		try
		{
			// The outer stream is a compressed storage; each entry inside is compressed again with
			// the same framing.
			byte[] bufMso = readCompressedPayload(stream);
			CompoundFileSnapshot storage = new CompoundFileSnapshot(new MemoryStream(bufMso));
			Iterator iterator = storage.getRoot().getKeys().iterator();
			while (iterator.hasNext())
			{
				String key = (String) iterator.next();
				byte[] buf = readCompressedPayload(storage.getRoot().getStream(key));
				d.addItem(key, buf);

				// Stops after the first entry in evaluation mode (state 0).
				if (EvaluationLimits.getState() == 0)
					break;
			}
		}
		catch (InvalidDataException e)
		{
			// Decompression errors surface as InvalidDataException.
			throw new InvalidDataException("Passed data has invalid format");
		}

		return d;
	}

	/**
	 * *
	 * Extracts attached embedded media content from MsoMessage, returns the dictionary, where key represents the file name and
	 * value represents the content array of bytes.
	 * 
	 * @param stream stream that contains data for MsoMessage package.
	 * @return A dictionary with content and file names.
	 * 
	 */
	public static IGenericDictionary<String, byte[]> enumerateMsoPackage(InputStream stream)
	{
		return extractAttachments(Stream.fromJava(stream));
	}

	/**
	 * Reads a four-byte little-endian uncompressed length followed by compressed data and returns the decompressed bytes.
	 */
	private static byte[] readCompressedPayload(Stream compressedOle)
	{
		long uncompressedDataLength;
		if (compressedOle.getLength() < 4)
		{
			throw new InvalidDataException("Passed data has invalid format");
		}
		// Everything after the 4-byte length prefix is compressed data.
		byte[] buf = new byte[(int) (compressedOle.getLength() - 4)];

		uncompressedDataLength = (long) compressedOle.readByte();
		uncompressedDataLength |= ((long) compressedOle.readByte() << 8) | ((long) compressedOle.readByte() << 16) | ((long) compressedOle.readByte() << 24);
		compressedOle.read(buf, 0, buf.length);

		MemoryStream decompressedDataStream = new MemoryStream(buf);

		try
		{
			DeflateStream deflateStream = new DeflateStream(decompressedDataStream, DeflateStream.DECOMPRESS, true);
			try
			{
				// The prefix is read unsigned; lengths above Integer.MAX_VALUE are rejected before
				// sizing buffers.
				long remaining = uncompressedDataLength & 0xFFFFFFFFL;
				if (remaining > Integer.MAX_VALUE)
				{
					throw new InvalidDataException("Passed data has invalid format");
				}
				// Chunks are at most 8192 bytes, so a large declared length does not allocate up
				// front.
				ByteArrayOutputStream bufDecompressed = new ByteArrayOutputStream((int) Math.min(remaining, 8192L));
				byte[] chunk = new byte[(int) Math.min(remaining, 8192L)];
				while (remaining > 0)
				{
					int read = deflateStream.read(chunk, 0, (int) Math.min(chunk.length, remaining));
					// Ends early if the stream runs out, returning fewer bytes than declared.
					if (read <= 0)
					{
						break;
					}
					bufDecompressed.write(chunk, 0, read);
					remaining -= read;
				}
				return bufDecompressed.toByteArray();
			}
			finally
			{
				if (deflateStream != null)
				{
					deflateStream.dispose();
				}
			}
		}
		finally
		{
			if (decompressedDataStream != null)
			{
				decompressedDataStream.dispose();
			}
		}
	}
}
