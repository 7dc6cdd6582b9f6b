/*
 * Reports the Paintbrush format, reusing the base extraction unchanged.
 */
package com.aspose.email;

class PaintbrushExtractor extends OleAttachmentExtractor
{
	public PaintbrushExtractor()
	{
		super();
	}

	@Override
	public OleDocumentFormat getFormat()
	{
		return OleDocumentFormat.getPaintbrush();
	}
}
