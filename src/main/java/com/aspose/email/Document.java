package com.aspose.email;

/**
 * A token of plain text: its runs and the code page of the text.
 */
class Document
{
	/**
	 * Only the first runCount slots hold runs.
	 */
	private Style[] runs = new Style[16];
	private int runCount;
	private int codePage;

	final int getCodePage()
	{
		return codePage;
	}

	/**
	 * Steps through the runs.
	 */
	final Enumerator getEnumerator()
	{
		return new Enumerator(this);
	}

	/**
	 * Steps through the runs of a token, each given as a TextProperty.
	 */
	static final class Enumerator
	{
		private final Document document;
		/**
		 * Starts before the first run. current() is valid only after moveNext has returned true.
		 */
		private int index = -1;

		Enumerator(Document document)
		{
			this.document = document;
		}

		final boolean moveNext()
		{
			if (index + 1 < document.runCount)
			{
				index++;
				return true;
			}
			return false;
		}

		final TextProperty current()
		{
			// Each call wraps the run in a new TextProperty.
			return new TextProperty(document.runs[index]);
		}
	}
}
