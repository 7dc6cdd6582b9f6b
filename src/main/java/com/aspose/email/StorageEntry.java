package com.aspose.email;

/**
 * A page in the PST storage that keeps its header and sequence. Subclasses create, measure and
 * look up blocks.
 */
abstract class StorageEntry implements Page {
	abstract BlockHandle createWithKey(NodeId rawKey, BlockPointer cachedKey, byte[] recordOffset, PstFile allocator);
	abstract BlockHandle createFromBytes(NodeId rawKey, byte[] entries, PstFile allocator);
	/**
	 * Returns the size this entry needs under the given file's allocation policy.
	 */
	abstract int measure(PstFile allocationPolicy);
	abstract BlockPointer lookupKey(int key, PstFile store);

    private ObjectInfo header;

    /// <summary>
    /// Gets the page header.
    /// </summary>
    @Override
    public ObjectInfo getHeader() {
        return header;
    }

    /// <summary>
    /// Sets the page header.
    /// </summary>
    /// <value>The page header object.</value>
    @Override
    public void setHeader(ObjectInfo value) {
    	header = value;
    }

    /// <summary>
    /// Gets the sequence.
    /// </summary>
    /// <value>The sequence.</value>
    private int sequence;
    @Override
    public int getSequence() {
        return sequence;
    }
    /// <summary>
    /// Sets the sequence.
    /// </summary>
    /// <value>The sequence object.</value>
    public void setSequence(int value) {
        sequence = value;
    }
}
