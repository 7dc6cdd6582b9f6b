package com.aspose.email;

import com.aspose.email.internal.core.Guid;
import com.aspose.email.internal.core.StringUtil;

/**
 * 
 * <b>AttachmentFormatResolver</b> is used to resolve attachment format when saving attached to MapiMessage object file.
*/
class AttachmentFormatResolver
{
	/**
	 * Gets AttachmentFormatResolver class instance.
	*/
	private static AttachmentFormatResolver instance;

	private AttachmentFormatResolver()
	{
	}

	public static AttachmentFormatResolver getInstance()
	{
		if (instance == null)
		{
			instance = new AttachmentFormatResolver();
		}
		return instance;
	}

	static boolean hasOleProperties(MapiPropertyContainer propContainer)
	{
		if (propContainer.getProperties().get_Item(1703966L) != null || propContainer.getProperties().get_Item(1703967L) != null)
		{
			return true;
		}
		return false;
    }
	
	/**
	 *  Determines the most relevant OLE extractor type, based on the properties of the container and the parent storage.
	 *  @param propContainer The container containing the properties acting as a parent
	 *  @param ole PropertyEntry for the OLE object
	 *  @param list PList from the parent storage
	 *  @param parent Parent MsgStorage object being worked on
	 *  @returns OleFormatExtractor instance appropriate to the OLE object
*/
	final OleFormatExtractor resolveExtractor(MapiPropertyContainer propContainer, PropertyEntry ole, PropertyEntryList list, MsgStorage parent)
	{
		MapiProperty oleClass = propContainer.getProperties().get_Item(805371934L);
		if (oleClass == null)
		{
			oleClass = propContainer.getProperties().get_Item(805371935L);
		}

		if (oleClass != null)
		{
			String className = oleClass.getString();
			if (!StringUtil.isNullOrEmpty(className))
			{
				switch (className.charAt(0))
				{
					case 'm':
					case 'M':
						if (StringUtil.compare(className, 0, "Microsoft Office Excel Worksheet", 0, "Microsoft Office Excel Worksheet".length(), true) == 0)
						{
							return new ExcelFormatHolder();
						}
						else if (StringUtil.compare(className, 0, "Microsoft Office Word Document", 0, "Microsoft Office Word Document".length(), true) == 0)
						{
							return new WordDataExtractor();
						}
						else if (StringUtil.compare(className, 0, "Microsoft PowerPoint Presentation", 0, "Microsoft PowerPoint Presentation".length(), true) == 0)
						{
							return new PowerPointDataExtractor();
						}
						else if (StringUtil.compare(className, 0, "Microsoft Photo Editor 3.0 Picture", 0, "Microsoft Photo Editor 3.0 Picture".length(), true) == 0)
						{
							return new PhotoEditorDataExtractor();
						}
						break;

					case 'a':
					case 'A':
						if (StringUtil.compare(className, 0, "Adobe Acrobat Document", 0, "Adobe Acrobat Document".length(), true) == 0)
						{
							return new AcrobatDataExtractor();
						}
						break;

					case 'p':
					case 'P':
						if (StringUtil.compare(className, 0, "package", 0, "package".length(), true) == 0)
						{
							return new OleDataExtractor();
						}
						else if (StringUtil.compare(className, 0, "pbrush", 0, "pbrush".length(), true) == 0)
						{
							return new PaintbrushExtractor();
						}
						else if (StringUtil.compare(className, 0, "Picture (Metafile)", 0, "Picture (Metafile)".length(), true) == 0)
						{
							return new MetafileDataExtractor();
						}
						break;

					default:
						if (hasOleProperties(propContainer))
						{
							return new MsOutlookMessageExtractor();
						}
						break;

				}
			}
		}

		if (Guid.notEquals(parent.getMemoryPool(), Guid.EMPTY))
		{
			return new OleAttachmentExtractor(parent.getMemoryPool().copy());
		}
		OleAttachmentExtractor extractor = null;
		if (list.containsName("\u0001CompObj"))
		{
			extractor = new WordDataExtractor();
		}
		else
		{
			extractor = new OleAttachmentExtractor();
		}

		return extractor;
	}
}
