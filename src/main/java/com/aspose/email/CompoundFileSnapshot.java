package com.aspose.email;

import com.aspose.email.system.io.MemoryStream;
import com.aspose.email.system.io.Stream;

import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.DocumentEntry;
import org.apache.poi.poifs.filesystem.DocumentInputStream;
import org.apache.poi.poifs.filesystem.Entry;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * An OLE2 compound file read whole from a stream.
 */
class CompoundFileSnapshot
{
	private final Storage root;

	/**
	 * Reads the compound file in stream; a stream that holds none throws InvalidDataException.
	 */
	CompoundFileSnapshot(Stream stream)
	{
		try
		{
			// Any IO or runtime failure, from the stream or from POI, gives the same
			// InvalidDataException message.
			POIFSFileSystem fs = new POIFSFileSystem(Stream.toJava(stream));
			try
			{
				root = new Storage(fs.getRoot());
			}
			finally
			{
				fs.close();
			}
		}
		catch (IOException | RuntimeException e)
		{
			throw new com.aspose.email.system.exceptions.InvalidDataException("Passed data has invalid format");
		}
	}

	/**
	 * Gets the root storage.
	 */
	final Storage getRoot()
	{
		return root;
	}

	/**
	 * The streams of a storage, by name in the file's order.
	 */
	static final class Storage
	{
		/**
		 * LinkedHashMap keeps the order in which POI lists the entries.
		 */
		private final Map<String, byte[]> streams = new LinkedHashMap<String, byte[]>();

		Storage(DirectoryEntry directory) throws IOException
		{
			for (Iterator<Entry> it = directory.getEntries(); it.hasNext();)
			{
				Entry entry = it.next();
				// Only streams directly in this directory are kept; nested storages are skipped.
				if (entry instanceof DocumentEntry)
				{
					DocumentInputStream in = new DocumentInputStream((DocumentEntry) entry);
					try
					{
						streams.put(entry.getName(), in.readAllBytes());
					}
					finally
					{
						in.close();
					}
				}
			}
		}

		/**
		 * Gets the names of the streams.
		 */
		final Set<String> getKeys()
		{
			// A live view of the map's keys.
			return streams.keySet();
		}

		/**
		 * Gets the stream of that name, or null.
		 */
		final Stream getStream(String name)
		{
			byte[] data = streams.get(name);
			// A new MemoryStream on each call, so callers never share a position.
			return data == null ? null : new MemoryStream(data);
		}
	}
}
