package com.aspose.email;

import com.aspose.email.system.EventArgs;
import com.aspose.email.system.collections.generic.List;

/**
 * Data of the event raised when linked resources are removed with their references in the body.
 */
class LinkedResourceRemovedEventArgs extends EventArgs
{
	private final List<String> contentIds;

	/**
	 * The list is stored as passed, so later changes made through the caller's reference show in
	 * getListContentId.
	 */
	LinkedResourceRemovedEventArgs(List<String> contentIds)
	{
		this.contentIds = contentIds;
	}

	/**
	 * The content ids of the removed resources.
	 */
	final List<String> getListContentId()
	{
		return contentIds;
	}
}
