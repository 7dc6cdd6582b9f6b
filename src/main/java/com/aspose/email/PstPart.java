/*
 * Tracks one numbered output part of a split personal storage. getStorage creates the part's
 * storage on first use by copying the session storage to a file named from the base name and part
 * index. advance disposes that storage and moves to the next index, so the next getStorage call
 * copies to a new file.
 */
package com.aspose.email;

import com.aspose.email.internal.lang.Strings;

class PstPart
{
    private final PersonalStorage session;
    private final long key;
    private final String baseName;
    private int partIndex;
    private NodeId transaction;
    private PersonalStorage partStorage;

    public PstPart(long key, String baseName, PersonalStorage session)
    {
        this.key = key;
        this.baseName = baseName;
        this.session = session;
    }

    /// Gets the key of this part.
    public final long getKey()
    {
        return key;
    }

    public final PersonalStorage getStorage()
    {
        PersonalStorage storage = partStorage;
        if (storage == null)
        {
            partStorage = session.copyToFile(buildPartFileName());
            storage = partStorage;
        }
        return storage;
    }

    public final NodeId getTransaction()
    {
        return transaction;
    }
    public final void setTransaction(NodeId value)
    {
        transaction = value;
    }

    private String buildPartFileName()
    {
        // After one advance partIndex is 1, so a base name "out" gives "out_part0.pst".
        return Strings.format("{0}_part{1}.pst", new Object[]{ baseName, partIndex - 1 });
    }

    public final boolean isFull()
    {
        // Reports full only once the index has reached 3 and the split mode is 0.
        return partIndex == 3 && SplitSettings.getMode() == 0;
    }

    public final void advance()
    {
        if (partStorage != null) partStorage.dispose();
        partStorage = null;
        this.partIndex++;
    }

    public final void close()
    {
        if (partStorage != null) partStorage.dispose();
    }
}
