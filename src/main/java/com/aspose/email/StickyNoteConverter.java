/*
 * Turns an XML note element read from a NodeCursor into a MapiMessage of class IPM.StickyNote,
 * mapping known child elements to creation time, modification time, body text and subject. Only
 * the cursor constructor makes it usable, by setting state 2, which convert routes to convertNote.
 */
package com.aspose.email;

import com.aspose.email.internal.types.StringSwitchMap;
import com.aspose.email.system.DateTime;
import com.aspose.email.system.exceptions.ArgumentOutOfRangeException;
import com.aspose.email.system.exceptions.NotImplementedException;

class StickyNoteConverter
{
	public StickyNoteConverter()
	{
	}

	public StickyNoteConverter(NodeCursor sourceCursor)
	{
		state = 2;
		source = sourceCursor;
	}

	protected int state;
	protected NodeCursor source = null;

	MapiMessage convert()
	{
		switch (state)
		{
			case 0:
			case 1:

				// States 0 and 1, including the 0 left by the no-argument constructor, are not
				// supported.
				throw new NotImplementedException();

			case 2:
				return convertNote();

			default:
				throw new ArgumentOutOfRangeException();
		}
	}

	private com.aspose.email.MapiMessage convertNote()
	{
		if (source == null)
			return null;

		// Anything other than a depth-0 element named note yields null without moving the cursor.
		if (source.getNodeType() == XmlNodeType.Element && source.getDepth() == 0 && "note".equals(source.getName()))
		{
			MapiMessage mapiMessage = new MapiMessage(1);

			mapiMessage.setProperty(KnownPropertyList.MESSAGE_CLASS, "IPM.StickyNote");

			// Reads until the cursor returns to depth 0 or runs out, leaving it on that node;
			// elements at any deeper level are matched by name, not only direct children.
			while (source.moveNext() && source.getDepth() > 0)
			{
				if (source.getNodeType() != XmlNodeType.Element)
					continue;

				switch (noteElementNames.indexOf(source.getName()))
				{
					case 0: // OPFNoteCopyCreationDate
					{
						DateTime date = MapiValueConverter.getDateTime(source).Clone();
						// A MinValue date counts as missing and sets nothing.
						if (DateTime.op_Inequality(date, DateTime.MinValue))
						{
							mapiMessage.setProperty(KnownPropertyList.CREATION_TIME, date.Clone());
						}

						break;
					}

					case 1: // OPFNoteCopyModDate
					{
						DateTime date = MapiValueConverter.getDateTime(source).Clone();
						if (DateTime.op_Inequality(date, DateTime.MinValue))
						{
							mapiMessage.setProperty(KnownPropertyList.LAST_MODIFICATION_TIME, date.Clone());
						}

						break;
					}

					case 2: // OPFNoteCopyText
						mapiMessage.setBodyContent(MapiValueConverter.getString(source), 1);
						break;

					case 3: // OPFNoteCopyTitle
						mapiMessage.setProperty(KnownPropertyList.TAG_SUBJECT, MapiValueConverter.getString(source));
						break;

					default:
						break;
				}
			}

			return mapiMessage;
		}
		else
		{

			return null;

		}
	}

	/**
	 * The order must match the case numbers in convertNote; any other index reaches the default
	 * branch and is ignored.
	 */
	private final static StringSwitchMap noteElementNames = new StringSwitchMap("OPFNoteCopyCreationDate", "OPFNoteCopyModDate",
		"OPFNoteCopyText", "OPFNoteCopyTitle");
}
