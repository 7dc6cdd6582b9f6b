package com.aspose.email;

import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.system.IDisposable;
import com.aspose.email.system.collections.objectmodel.Collection;
import com.aspose.email.system.exceptions.ArgumentNullException;

/**
 * A collection of the attachments of an e-mail message.
 */
public final class AttachmentCollection extends Collection<Attachment> implements IDisposable
{
	AttachmentCollection()
	{
	}

	/**
	 * Inserts an attachment; null is rejected.
	 * @param index The index to insert at.
	 * @param item The attachment.
	 */
	@Override
	public void insertItem(int index, Attachment item)
	{
		// Null is rejected here so dispose and joinNames can call every item without a check.
		if (item == null)
		{
			throw new ArgumentNullException("item");
		}
		super.insertItem(index, item);
	}

	/**
	 * Releases the content of every attachment and empties the collection.
	 */
	@Override
	public void dispose()
	{
		// Each attachment is disposed before the collection is cleared, so attachments a caller
		// still holds have lost their content.
		for (Attachment attachment : this)
		{
			attachment.dispose();
		}
		clear();
	}

	/**
	 * The names of the attachments, separated by "; ".
	 */
	final String joinNames()
	{
		StringBuilder names = new StringBuilder();
		for (Attachment attachment : this)
		{
			// Unnamed attachments are skipped without leaving an empty entry: "a.txt", an unnamed
			// one, "b.png" gives "a.txt; b.png".
			if (!StringUtil.isNullOrEmpty(attachment.getName()))
			{
				if (names.length() > 0)
				{
					names.append("; ");
				}
				names.append(attachment.getName());
			}
		}
		return names.toString();
	}
}
