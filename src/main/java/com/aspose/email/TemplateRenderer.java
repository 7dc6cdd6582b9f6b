/*
 * Drives a NodeBuilder from a TemplateSource into a FormatOutput one step per process call. The
 * constructor initialises the output with the builder's store, starts a document and opens a root
 * frame with one attribute set. Each step either flushes output once the builder is finished or
 * takes the next frame id from the source and handles it. Frame 1 closes and finishes the
 * document, frame 2 copies the source document's properties, and frame 3 passes the encoding of
 * the document's code page to the output.
 */
package com.aspose.email;

class TemplateRenderer extends NodeBuilder
{
	private final FormatOutput	output;
	protected TemplateSource source;
	protected boolean finished2;

	public TemplateRenderer(TemplateSource source, FormatOutput output)
	{
		this.source = source;
		this.output = output;
		this.output.initialize(super.getStore(), 0, null);
		super.startDocument();
		super.openFrame((byte) 6, false);
		super.currentCursor().setAttrValue((byte) 9, 21, new CssValue((short) 2, 10));
	}

	@Override
	public boolean hasMoreOutput()
	{
		process();
		// Runs one step before answering, so polling this method is what advances rendering.
		return this.finished2 && !super.isFinished();
	}

	private boolean reset()
	{
		// When the output can restart, clearing the finished flag lets later process calls
		// continue; process ignores the returned result.
		if (this.output.canRestart())
		{
			super.setFinished(false);
			return true;
		}
		return false;
	}

	private void applyProperties(Document document)
	{
		Document.Enumerator iter = document.getEnumerator();
		while (iter.moveNext())
		{
			TextProperty prop = iter.current();
			Style style = prop.getStyle();
			// Only properties whose raw value has low 32 bits equal to 16777216 are handled; all
			// others are skipped.
			if ((style.getRawValue() & 0x00000000ffffffffL) != 16777216L)
			{
				continue;
			}

			int value = (int) style.getValue();
			// The value picks what is appended: characters for 0 and 805306368, the integer 1, an
			// entity, a code, or an index for two values; any other value appends nothing.
			switch (value)
			{
				case 0:
				case 805306368:
				{
					super.appendChars(style.getChars(), style.getPosition(), style.getLength());
					break;
				}
				case 268435456:
				{
					super.appendInt(1);
					break;
				}
				case 402653184:
				{
					super.appendEntity(style.getTokenLength());
					break;
				}
				case 671088640:
				{
					super.appendCode(style.getTokenLength());
					break;
				}
				case 134217728:
				case 536870912:
				{
					super.appendIndex(style.getTokenLength());
					break;
				}
			}
		}
	}

	private void flushFrame(int frameId)
	{
		switch (frameId)
		{
			case 1:
			{
				super.closeCurrent();
				super.finish();
				this.finished2 = true;
				break;
			}
			case 2:
			{
				applyProperties(this.source.getDocument());
				break;
			}
			case 3:
			{
				// The encoding is only set when the output accepts one; otherwise frame 3 has no
				// effect.
				if (!this.output.acceptsEncoding())
				{
					break;
				}

				int codePage = this.source.getDocument().getCodePage();
				this.output.setEncoding(CodePage.getEncodingOf(codePage));
				break;
			}
		}
	}

	@Override
	public void process()
	{
		// Once the builder is finished, steps only flush output, and a successful flush may reset
		// the flag through reset.
		if (super.isFinished())
		{
			if (popFrame())
			{
				reset();
			}
		}
		else if (!this.finished2)
		{
			int frameId = this.source.nextFrameId();
			// A frame id of 0 makes the step do nothing, and ids other than 1, 2 and 3 are ignored
			// by flushFrame.
			if (frameId != 0)
			{
				flushFrame(frameId);
			}
		}
	}

	private boolean popFrame()
	{
		return this.output.flushBuffer();
	}
}
