package com.aspose.email;

import com.aspose.email.system.EventArgs;

/**
 * Data of the event raised when an alternate view is removed from a message.
 */
class AlternateViewRemovedEventArgs extends EventArgs
{
	private final AlternateView alternateView;

	/**
	 * The view has already left the collection by the time handlers receive it.
	 */
	AlternateViewRemovedEventArgs(AlternateView alternateView)
	{
		this.alternateView = alternateView;
	}

	final AlternateView getAlternateView()
	{
		return alternateView;
	}
}
