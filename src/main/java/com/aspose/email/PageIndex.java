package com.aspose.email;

import com.aspose.email.internal.io.DataReader;
import com.aspose.email.internal.strings.BufferUtil;
import com.aspose.email.internal.strings.Conversions;
import com.aspose.email.internal.strings.Decimal;
import com.aspose.email.system.Array;
import com.aspose.email.system.BitConverter;
import com.aspose.email.system.collections.generic.Dictionary;
import com.aspose.email.system.collections.generic.IGenericEnumerator;
import com.aspose.email.system.collections.generic.IGenericList;
import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.io.MemoryStream;

/**
 * Represents a BTree index whose entries are stored in pages.
 */
class PageIndex
{
	/**
	 * Represents a page that contains entries of a BTree.
	 */
	static class IndexPage
	{
		/**
		 * Current size of the page in bytes.
		 */
		private int size;

		/**
		 * Page number (something like the address of the page).
		 */
		private long pageNumber;

		/**
		 * Keys table.
		 */
		private final Dictionary<Decimal, Object> entries;

		/**
		 * Initializes a new instance of the IndexPage class.
		 *
		 * @param size       Current size of the page in bytes.
		 * @param pageNumber Page number (something like the address of the page).
		 * @param entries    Keys table.
		 */
		public IndexPage(int size, long pageNumber, Dictionary<Decimal, Object> entries)
		{
			this.size = size;
			this.pageNumber = pageNumber;
			this.entries = entries;
		}

		/**
		 * Initializes a new instance of the IndexPage class.
		 *
		 * @param size    Current size of the page in bytes.
		 * @param entries Keys table.
		 */
		public IndexPage(int size, Dictionary<Decimal, Object> entries)
		{
			this.size = size;
			this.pageNumber = 0;
			this.entries = entries;
		}

		/**
		 * Gets the current size of the page in bytes.
		 *
		 * @return The current size of the page in bytes.
		 */
		public int getSize()
		{
			return size;
		}

		private void setSize(int value)
		{
			size = value;
		}

		/**
		 * Gets the Page number (something like the address of the page).
		 *
		 * @return The Page number (something like the address of the page).
		 */
		public long getPageNumber()
		{
			return pageNumber;
		}

		public void setPageNumber(long value)
		{
			pageNumber = value;
		}

		/**
		 * Enters a new key/value pair.
		 *
		 * @param key       The key.
		 * @param value     The value.
		 * @param entrySize The size of the entry in bytes.
		 */
		public void addEntry(Decimal key, Object value, int entrySize)
		{
			// The key is copied so that later copyTo calls on the caller's Decimal cannot change
			// the stored key.
			entries.addItem(key.copy(), value);
			setSize(getSize() + entrySize);
		}

		/**
		 * Returns the key under which this page is entered in its parent page.
		 *
		 * @return The key of the page.
		 */
		public Decimal nextKey()
		{
            // An empty page returns Decimal.MAX_VALUE. Otherwise the result is the smallest key,
            // which is the key the parent page holds for this page.
            Decimal returnValue = Decimal.MAX_VALUE.copy();

            for (Decimal key : (entries.getKeys()))
            {
                if (Decimal.isLess(key, returnValue))
                {
                    key.copyTo(returnValue);
                }
            }

            return returnValue;
		}

		/**
		 * Entries are written in ascending key order regardless of the order they were added. An
		 * empty page serializes to zero bytes, before any first value is looked up.
		 */
		public byte[] serialize(byte keylen, byte vlen)
		{
			if (entries.size() == 0)
			{
				return new byte[0];
			}
			List<Decimal> sortedItems = new List<Decimal>(entries.getKeys());
			sortedItems.sort();
			// vlen 0 means values are byte arrays, and every entry takes the first value's length.
			// Any nonzero vlen means values are Long page numbers written as 4 bytes. Example:
			// keylen 4 with 8-byte values gives 12-byte entries. All byte array values must share
			// the first one's length.
			int entryLength = (keylen & 0xFF) + (vlen == 0 ? Array.boxing(((byte[])(byte[])entries.get_Item(sortedItems.get_Item(0).copy()))).getLength() : 4);

			byte[] b = new byte[entries.size() * entryLength];
			int offset = 0;

			for (Decimal key : sortedItems)
			{
				BufferUtil.blockCopy(Array.boxing(encodeKey(key.copy(), keylen)), 0, Array.boxing(b), offset, (keylen & 0xFF));
				if (vlen == 0)
				{
					byte[] value = (byte[])(byte[])entries.get_Item(key.copy());
					BufferUtil.blockCopy(Array.boxing(value), 0, Array.boxing(b), offset + (keylen & 0xFF), Array.boxing(value).getLength());
				}
				else
				{
					// Page numbers are written as unsigned 32-bit values, so only the low 32 bits
					// of the Long are kept.
					BufferUtil.blockCopy(Array.boxing(BitConverter.getBytesUInt32(((Long)entries.get_Item(key.copy()))
							.longValue())), 0, Array.boxing(b), offset + (keylen & 0xFF), 4);
				}
				offset += entryLength;
			}
			return b;
		}

		private byte[] encodeKey(Decimal key, byte keylen)
		{
			// Key lengths other than 2, 8 and 16 are encoded as 4-byte integers.
			switch (keylen)
			{
				case 2:
					return BitConverter.getBytesInt16(Conversions.toInt16(key.copy()));
				case 4:
					return BitConverter.getBytesInt32(Conversions.toInt32(key.copy()));
				case 8:
					return BitConverter.getBytesInt64(Conversions.toInt64(key.copy()));
				case 16:
                    // A 16-byte key is written as the four 32-bit words of the Decimal, lowest
                    // index first.
                    int[] intValues = Decimal.getBits(key.copy());
					byte[] guidBytes = new byte[(keylen & 0xFF)];
					BufferUtil.blockCopy(Array.boxing(BitConverter.getBytesInt32(intValues[0])), 0, Array.boxing(guidBytes), 0, 4);
					BufferUtil.blockCopy(Array.boxing(BitConverter.getBytesInt32(intValues[1])), 0, Array.boxing(guidBytes), 4, 4);
					BufferUtil.blockCopy(Array.boxing(BitConverter.getBytesInt32(intValues[2])), 0, Array.boxing(guidBytes), 8, 4);
					BufferUtil.blockCopy(Array.boxing(BitConverter.getBytesInt32(intValues[3])), 0, Array.boxing(guidBytes), 12, 4);
					return guidBytes;
				default:
					return BitConverter.getBytesInt32(Conversions.toInt32(key.copy()));
			}
		}
	}

	/**
	 * Represents an enumerator to browse through a BTree.
	 */
	static class EntryEnumerator implements IGenericEnumerator
	{
		/**
		 * Enumerator used to browse through the leaf pages of the BTree.
		 */
		private IGenericEnumerator<Long> pageIterator = null;

		/**
		 * Current key-value pair.
		 */
		private MapEntry current;

		/**
		 * Reader that is opened on the current data block that contains key-value pairs.
		 */
		private DataReader reader;

		/**
		 * BTree that the enumerator is browsing through.
		 */
		private final PageIndex owner;

		/**
		 * Initializes a new instance of the EntryEnumerator class.
		 *
		 * @param owner      BTree that the enumerator is browsing through.
		 * @param depth      The depth of the BTree.
		 * @param pageNumber The number of the starting page.
		 */
		public EntryEnumerator(PageIndex owner, byte depth, long pageNumber)
		{
			ArgumentChecks.requireNonNull(owner, "bth");
			this.owner = owner;
			// A root page of 0 marks an empty tree. pageIterator then stays null, and hasNext and
			// countEntries report nothing.
			if ((this.owner.getHeader().getRootPage() & 0xFFFFFFFFL) != 0)
			{
				IGenericList<Long> pages = new List<Long>();
				// All leaf page numbers are gathered up front, so pages added to the tree after
				// construction are not visited.
				collectPages(depth, pageNumber, pages);
				pageIterator = pages.iterator();
			}
		}

		/**
		 * Advances the enumerator to the next key-value pair.
		 *
		 * @return True if the enumerator advanced to the next key-value pair.
		 *         False if the enumerator reached the end of the BTree.
		 */
		@Override
		public boolean hasNext()
		{
			if (pageIterator == null)
			{
				return false;
			}
			// hasNext reads the next entry itself and stores it in current, and next only returns
			// it. Each hasNext call that returns true consumes one entry.
			if (reader == null && pageIterator.hasNext())
			{
				byte[] buf = owner.store.readBlock(pageIterator.next());
				MemoryStream ms = new MemoryStream(buf);
				reader = new DataReader(ms);
			}
			if (reader != null)
			{
                Decimal key = Decimal.fromInt32(0).copy();
				// When the current page is exhausted, the reader is dropped and the call recurses
				// to the next leaf page, skipping empty pages. It returns false once the page list
				// runs out.
				if (reader.getBaseStream().getPosition() != reader.getBaseStream().getLength())
				{
					switch (owner.getHeader().getKeySize())
					{
						case 2:
							key = Decimal.fromInt16(reader.readInt16());
							break;
						case 4:
							// 4-byte keys are read unsigned, unlike 2- and 8-byte keys.
							key = Decimal.fromUInt32(reader.readUInt32());
							break;
						case 8:
							key = Decimal.fromInt64(reader.readInt64());
							break;
						case 16:
							reader.readDecimal().copyTo(key);
							break;
					}
					// Values have the fixed length stored in the header.
					byte[] data = reader.readBytes((owner.getHeader().getValueSize() & 0xFF));
					current = new MapEntry(key.copy(), data);
					return true;
				}
				else
				{
					reader.close();
					reader = null;
					return hasNext();
				}
			}
			return false;
		}

		/**
		 * Counts the number of key-value pairs contained in the PageIndex.
		 *
		 * @return the number of key-value pairs contained in the PageIndex.
		 */
		public final int countEntries()
		{
			if (pageIterator == null)
			{
				return 0;
			}

			int count = 0;

			// This drains the same page iterator that hasNext uses, so call reset before
			// enumerating afterwards. Each page adds its length divided by the entry size; e.g. a
			// 3568-byte page with 4-byte keys and 4-byte values counts 446.
			while (pageIterator.hasNext())
			{
				byte[] buf = owner.store.readBlock(pageIterator.next());
				count += buf.length / ((owner.getHeader().getKeySize() & 0xFF) + (owner
						.getHeader().getValueSize() & 0xFF));
			}

			return count;
		}

		/**
		 * Recursive method to collect the leaf pages of a BTree.
		 *
		 * @param level      The current depth.
		 * @param pageNumber The number of the current page.
		 * @param pages      The list of collected leaf pages.
		 */
		private void collectPages(byte level, long pageNumber, IGenericList<Long> pages)
		{
			// Level 0 means pageNumber is itself a leaf page, as for a tree of depth 0.
			if (level == 0)
			{
				pages.addItem(pageNumber);
			}
			else
			{
				byte[] buf = owner.store.readBlock(pageNumber);
				MemoryStream ms = new MemoryStream(buf);
				try
				{
					DataReader reader = new DataReader(ms);
					try
					{
						while (ms.getPosition() != ms.getLength())
						{
							// Skip the key; only the page numbers are collected.
							switch (owner.getHeader().getKeySize())
							{
								case 2:
									reader.readInt16();
									break;
								case 4:
									reader.readUInt32();
									break;
								case 8:
									reader.readInt64();
									break;
								case 16:
									reader.readDecimal();
									break;
							}
							// At level 1 the children are leaves, so their numbers are collected
							// without reading them. Leaves are listed in the order entries are
							// stored in each intermediate page.
							if (level == 1)
							{
								pages.addItem(reader.readUInt32());
							}
							else
							{
								collectPages((byte) (level - 1), reader.readUInt32(), pages);
							}
						}

					}
					finally
					{
						if (reader != null)
						{
							reader.dispose();
						}
					}

				}
				finally
				{
					if (ms != null)
					{
						ms.dispose();
					}
				}

			}
		}

		public MapEntry getCurrent()
		{
			return current;
		}

		/**
		 * Resets the enumerator to browse through the BTree from the start.
		 */
		@Override
		public void reset()
		{
			if (pageIterator != null)
			{
				pageIterator.reset();
			}
			// The page list keeps its contents. Only its position and the open reader are reset,
			// and current still holds the last entry.
			if (reader != null)
			{
				reader.close();
			}
			reader = null;
		}

		@Override
		public void dispose()
		{
			if (pageIterator != null)
			{
				pageIterator.dispose();
			}
			if (reader != null)
			{
				reader.dispose();
			}
			reader = null;
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}

		@Override
		public Object next() {
			return getCurrent();
		}


	}
	/**
	 * Header information about the BTree.
	 */
	private final PageHeader header;

	/**
	 * Block storage holding the pages.
	 */
	private final BlockStore store;

	/**
	 * Current page (the one we are writing in).
	 */
	private IndexPage currentPage;

	/**
	 * Initializes a new instance of the PageIndex class.
	 *
	 * @param store The block storage holding the pages.
	 * @param root  Identifier of the block holding the header.
	 */
	public PageIndex(BlockStore store, long root)
	{
		ArgumentChecks.requireNonNull(store, "hn");
		this.store = store;
		this.header = readHeader(root);
		this.currentPage = loadRootPage();
	}

	/**
	 * Gets the header information about the BTree.
	 *
	 * @return Header information about the BTree.
	 */
	public PageHeader getHeader()
	{
		return header;
	}

	/**
	 * Gets the block storage.
	 *
	 * @return Block storage holding the pages.
	 */
	public BlockStore getStore()
	{
		return store;
	}

	/**
	 * Reads value.
	 *
	 * @param pst       The PST file.
	 * @param id        The type code that selects how the value is read.
	 * @param name      The stored value or reference.
	 * @param nodeEntry The node entry.
	 */
	byte[] readValue(PstFile pst, int id, long name, NodeEntry nodeEntry)
	{
		int type = 0;
		// Ids 2, 3, 4, 10 and 11 map to type 0. Ids 5, 6, 7, 20, 64 and 72 map to type 1 or 4, and
		// all other ids map to type 2 or 3, depending on whether the NodeId of name has type 0.
		switch (id)
		{
			case 2:

			case 3:

			case 4:

			case 10:

			case 11:
				type = 0;
				break;

			case 5:

			case 6:

			case 7:

			case 20:

			case 64:

			case 72:
				type = new NodeId(name).getType() == 0 ? 1 : 4;
				break;

			default:
				type = new NodeId(name).getType() == 0 ? 2 : 3;
				break;
		}
		switch (type)
		{
			case 0:
				// Type 0 returns the low 32 bits of name as an 8-byte value.
				return BitConverter.getBytesInt64(name & 0xFFFFFFFFL);
			case 1:

			case 2:
				return getStore().readBlock(name);
			case 3:
				TimestampHeader header = new TimestampHeader(name);
				NodeId nid = header.toTime();
				// Node data is read through the PST file. It uses the given entry's NBT entry or,
				// when nodeEntry is null, the one looked up for this store's node id.
				return pst.readNodeData(nodeEntry == null ? pst.getNodeBid(getStore().getNodeId()) : nodeEntry.getNbtEntry(), nid);
		}
		// Type 4 returns null.
		return null;
	}

	/**
	 * Enumerates over the current BTree.
	 *
	 * @return An enumerator used to browse through the current BTree.
	 */
	final EntryEnumerator enumerate()
	{
		return new EntryEnumerator(this, getHeader().getDepth(), getHeader().getRootPage());
	}

	/**
	 * Enters a new key-value pair.
	 *
	 * @param key   The key.
	 * @param value The data to add.
	 */
	void insert(Decimal key, byte[] value)
	{
		// Pages are capped at 3580 bytes. A page started here begins with its size set to one
		// entry length. With 4-byte keys and 4-byte values it therefore takes 446 entries (3568
		// serialized bytes) before the next insert writes it out and starts another.
		if (currentPage.getSize() + (header.getKeySize() & 0xFF) + (header.getValueSize() & 0xFF) <= 3580)
		{
			currentPage.addEntry(key.copy(), value, (header.getKeySize() & 0xFF) + (header.getValueSize() & 0xFF));
		}
		else
		{
			// The full page is written before currentPage is replaced, because currentPage is the
			// only reference to its entries.
			writePage(false);
            currentPage = new IndexPage((header.getKeySize() & 0xFF) + (header.getValueSize() & 0xFF), new Dictionary<Decimal, Object>());
			currentPage.addEntry(key.copy(), value, (header.getKeySize() & 0xFF) + (header.getValueSize() & 0xFF));
		}
	}

	/**
	 * Flushes current page.
	 */
	void flush()
	{
		// forceDepth true keeps a depth-0 tree at depth 0 even when the page is full, so a final
		// flush never adds a root page.
		writePage(true);
	}

	/**
	 * Writes the current page.
	 *
	 * @param forceDepth True to keep the current depth even if the page is full.
	 */
	private void writePage(boolean forceDepth)
	{
		// A page number of 0 means the page has never been written, so it gets a new block.
		// Otherwise it is rewritten in place further down.
		if ((currentPage.getPageNumber() & 0xFFFFFFFFL) == 0)
		{
			// Leaf pages are serialized with vlen 0 because their values are byte arrays.
			long pageNumber = store.writeBlock(currentPage.serialize(header.getKeySize(), (byte) 0));
			currentPage.setPageNumber(pageNumber);
			if (header.getDepth() == 0)
			{
				if ((currentPage.getSize() + (header.getKeySize() & 0xFF) + (header.getValueSize() & 0xFF) > 3580) && !forceDepth)
				{
                    IndexPage newRootPage = new IndexPage(0, new Dictionary<Decimal, Object>());
					newRootPage.addEntry(currentPage.nextKey().copy(), pageNumber, (header.getKeySize() & 0xFF) + 4);
					// Depth is incremented before serializing because serialize treats values as
					// Long page numbers only for a nonzero vlen. With depth 0, the Long would be
					// cast to byte[] and fail.
					header.incrementDepth();
					long newRoot = store.writeBlock(newRootPage.serialize(header.getKeySize(), header.getDepth()));
					header.setRootPage(newRoot);
				}
				else
				{
					header.setRootPage(pageNumber);
				}
			}
			else
			{
				if (header.getDepth() == 1)
				{
					// At depth 1 the new leaf is appended to the root page. The root is rewritten
					// in place or, if the store refuses, written to a new block that becomes the
					// root.
					Dictionary<Byte, Long> chain = getPageChain();
					byte[] rootPageBuf = store.readBlock(chain.get_Item(header.getDepth()).longValue());
					Dictionary<Decimal, Object> entries = parseLongEntries(rootPageBuf, header.getKeySize());
					entries.addItem(currentPage.nextKey().copy(), pageNumber);
					// The size counts the existing root bytes plus one key and a 4-byte page
					// number.
					IndexPage newRootPage = new IndexPage(rootPageBuf.length + (header.getKeySize() & 0xFF) + 4, entries);
					if (!store.tryWriteBlock(chain.get_Item(header.getDepth()).longValue(), newRootPage.serialize(header.getKeySize(), header.getDepth())))
					{
						long newRoot = store.writeBlock(newRootPage.serialize(header.getKeySize(), header.getDepth()));
						header.setRootPage(newRoot);
					}
				}
			}
		}
		else
		{
			long newPageNumber = currentPage.getPageNumber();
			long oldPageNumber = newPageNumber;
			// A false result means the block could not be rewritten in place, so the page moves to
			// a new block and newPageNumber changes.
			if (!store.tryWriteBlock(currentPage.getPageNumber(), currentPage.serialize(header.getKeySize(), (byte) 0)))
			{
				newPageNumber = store.writeBlock(currentPage.serialize(header.getKeySize(), (byte) 0));
				currentPage.setPageNumber(newPageNumber);
			}
			if (header.getDepth() == 0)
			{
				if ((currentPage.getSize() + (header.getKeySize() & 0xFF) + (header.getValueSize() & 0xFF) > 3580) && !forceDepth)
				{
                    IndexPage newRootPage = new IndexPage(0, new Dictionary<Decimal, Object>());
					newRootPage.addEntry(currentPage.nextKey().copy(), newPageNumber, (header.getKeySize() & 0xFF) + 4);
					header.incrementDepth();
					long newRoot = store.writeBlock(newRootPage.serialize(header.getKeySize(), header.getDepth()));
					header.setRootPage(newRoot);
				}
				else
				{
					header.setRootPage(newPageNumber);
				}
			}
			else
			{
				// Only a moved leaf needs its parent entry updated. The entry is found by the
				// page's smallest key, with -1 as the not-found marker.
				if ((header.getDepth() == 1) && (oldPageNumber != newPageNumber))
				{
					Dictionary<Byte, Long> chain = getPageChain();
					byte[] rootPageBuf = store.readBlock(chain.get_Item(header.getDepth()).longValue());
					Dictionary<Decimal, Object> entries = parseLongEntries(rootPageBuf, header.getKeySize());
                    Decimal moreImportantKey = Decimal.fromInt32(-1).copy();
					for (Decimal key : entries.getKeys())
					{
						if (Decimal.isEqual(key, currentPage.nextKey()))
						{
							key.copyTo(moreImportantKey);
							break;
						}
					}
					if (Decimal.isNotEqual(moreImportantKey, Decimal.fromInt32(-1)))
					{
						entries.set_Item(moreImportantKey.copy(), newPageNumber);
					}
					IndexPage newRootPage = new IndexPage(rootPageBuf.length, chain.get_Item(header.getDepth()), entries);
					store.tryWriteBlock(chain.get_Item(header.getDepth()), newRootPage.serialize(header.getKeySize(), header.getDepth()));
					return;
				}
			}
		}
	}

	/**
	 * Gets the page numbers on the path from the root page down to the leaf level, keyed by depth.
	 *
	 * @return The chain of pages from the root down to the leaf level.
	 */
	private Dictionary<Byte, Long> getPageChain()
	{
		// Maps each depth to a page number on the path that follows the largest key at every
		// level, from the root at header depth down to the leaf at 0. An empty tree yields an
		// empty map.
		Dictionary<Byte, Long> chain = new Dictionary<Byte, Long>();

		// Empty.
		if ((header.getRootPage() & 0xFFFFFFFFL) == 0)
		{
			return chain;
		}

		// Iteration variables.
		byte index = header.getDepth();
		long pageNumber = header.getRootPage();

		// Push.
		chain.addItem(index, pageNumber);

		// Walk down from the root page to the leaf level.
		while ((index & 0xFF) > 0)
		{
			byte[] buffer = store.readBlock(pageNumber);
            Dictionary<Decimal, Object> entries = parseLongEntries(buffer, header.getKeySize());

            Decimal moreImportantKey = Decimal.fromInt32(0).copy();
			for (Decimal key : entries.getKeys())
			{
				if (Decimal.isGreater(key, moreImportantKey))
				{
					key.copyTo(moreImportantKey);
				}
			}
			pageNumber = (Long)entries.get_Item(moreImportantKey.copy());
			index -= 1;

			// Push.
			chain.addItem(index, pageNumber);
		}

		return chain;
	}

	/**
	 * Loads the page that new entries are written to, walking down from the root page.
	 *
	 * @return The loaded page.
	 */
	private IndexPage loadRootPage()
	{
		// Empty.
		if ((header.getRootPage() & 0xFFFFFFFFL) == 0)
		{
            // An empty tree starts with an unwritten page (number 0) whose size is one entry
            // length, matching insert.
            return new IndexPage((header.getKeySize() & 0xFF) + (header.getValueSize() & 0xFF), new Dictionary<Decimal, Object>());
		}

		// Walk down from the root page.
		byte[] buffer = store.readBlock(header.getRootPage());
		byte index = header.getDepth();
		long pageNumber = header.getRootPage();
		// Descends along the largest key, so new entries are appended to the last leaf, which
		// becomes the current page.
		while ((index & 0xFF) > 0)
		{
			Dictionary<Decimal, Object> entries = parseLongEntries(buffer, header.getKeySize());
            Decimal moreImportantKey = Decimal.fromInt32(0).copy();
			for (Decimal key : entries.getKeys())
			{
				if (Decimal.isGreater(key, moreImportantKey))
				{
					key.copyTo(moreImportantKey);
				}
			}
			pageNumber = (Long)entries.get_Item(moreImportantKey.copy());
			buffer = store.readBlock(pageNumber);
			index -= 1;
		}

		// Parse entries for the reached page.
		Dictionary<Decimal, Object> entries = parseRawEntries(buffer, header.getKeySize(), header.getValueSize());

		// Store entries in index page.
		return new IndexPage(buffer.length, pageNumber, entries);
	}

	/**
	 * Parses data page and builds key-value pairs.
	 *
	 * @param data        Data to parse.
	 * @param keyLength   Key size in bytes.
	 * @param valueLength Value size in bytes.
	 * @return An dictionary of key-value pairs.
	 */
	private Dictionary<Decimal, Object> parseRawEntries(byte[] data, byte keyLength, byte valueLength)
	{
        Dictionary<Decimal, Object> entries = new Dictionary<Decimal, Object>();
		MemoryStream ms = new MemoryStream(data);
		try
		{
			DataReader reader = new DataReader(ms);
			try
			{
                Decimal key = Decimal.fromInt32(0).copy();
				// Records are fixed width: keyLength bytes of key, then valueLength bytes of
				// value, read until the buffer ends.
				while (ms.getPosition() != ms.getLength())
				{
					switch (keyLength)
					{
						case 2:
							key = Decimal.fromInt16(reader.readInt16());
							break;
						case 4:
							key = Decimal.fromUInt32(reader.readUInt32());
							break;
						case 8:
							key = Decimal.fromInt64(reader.readInt64());
							break;
						case 16:
							// 16-byte keys are copied into the reused key variable, so each entry
							// must store key.copy().
							reader.readDecimal().copyTo(key);
							break;
					}
					byte[] val = reader.readBytes((valueLength & 0xFF));
					entries.addItem(key.copy(), val);
				}

			}
			finally
			{
				if (reader != null)
				{
					reader.dispose();
				}
			}

		}
		finally
		{
			if (ms != null)
			{
				ms.dispose();
			}
		}
		return entries;
	}

	/**
	 * Parses data page and builds key-page pairs.
	 *
	 * @param data      Data to parse.
	 * @param keyLength Key size in bytes.
	 * @return An dictionary of key-page pairs.
	 */
	private Dictionary<Decimal, Object> parseLongEntries(byte[] data, byte keyLength)
	{
        Dictionary<Decimal, Object> entries = new Dictionary<Decimal, Object>();
		MemoryStream ms = new MemoryStream(data);
		try
		{
			DataReader reader = new DataReader(ms);
			try
			{
                Decimal key = Decimal.fromInt32(0).copy();
				while (ms.getPosition() != ms.getLength())
				{
					switch (keyLength)
					{
						case 2:
							key = Decimal.fromInt16(reader.readInt16());
							break;
						case 4:
							key = Decimal.fromUInt32(reader.readUInt32());
							break;
						case 8:
							key = Decimal.fromInt64(reader.readInt64());
							break;
						case 16:
							reader.readDecimal().copyTo(key);
							break;
					}
					// Child page numbers are stored as unsigned 32-bit values.
					long id = reader.readUInt32();
					entries.addItem(key.copy(), Long.valueOf(id));
				}

			}
			finally
			{
				if (reader != null)
				{
					reader.dispose();
				}
			}

		}
		finally
		{
			if (ms != null)
			{
				ms.dispose();
			}
		}
		return entries;
	}

	/**
	 * Reads the header from file.
	 *
	 * @param root Identifier of the block holding the header.
	 * @return BTree header information.
	 */
	private PageHeader readHeader(long root)
	{
		// The header occupies its own block; see PageHeader for its byte layout.
		return new PageHeader(store.readBlock(root));
	}
}
