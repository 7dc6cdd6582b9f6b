package com.aspose.email;

import com.aspose.email.internal.text.TextEncoding;

/**
 * Writes the document that a converter built in a FormatBuilder: once the converter has closed the
 * root, flushBuffer walks the node tree in text order and calls the start and end method that
 * matches each node's ElementType, and onText for each text node.
 */
abstract class FormatOutput
{
	private FormatBuilder store;
	private int sourceFormat;
	private String converterName;
	private int codePage = 1252;
	/**
	 * started stops encoding changes; ended turns later flushBuffer calls into no-ops until reset.
	 */
	private boolean started;
	private boolean ended;
	/**
	 * This one State is reused, so anyone holding it sees the current node change as the tree is
	 * written.
	 */
	private final State state = new State();

	/**
	 * What the output is at: the node whose start, end or text is being written.
	 */
	static final class State
	{
		MapiObject node = MapiObject.EMPTY;
	}

	/**
	 * Binds the output to the store it writes; sourceFormat 0 means the document came from plain
	 * text; converterName, when not null, is written into the document.
	 */
	void initialize(FormatBuilder store, int sourceFormat, String converterName)
	{
		this.store = store;
		this.sourceFormat = sourceFormat;
		this.converterName = converterName;
		// Rebinding forgets any earlier write, so the new store is written from its start.
		reset();
	}

	final FormatBuilder getStore()
	{
		return store;
	}

	final int getSourceFormat()
	{
		return sourceFormat;
	}

	final String getConverterName()
	{
		return converterName;
	}

	/**
	 * Gets the code page of the document's text, 1252 until setEncoding gives another.
	 */
	final int getCodePage()
	{
		return codePage;
	}

	final State getState()
	{
		return state;
	}

	/**
	 * The encoding of the text can be set until the document is being written.
	 */
	boolean acceptsEncoding()
	{
		return !started;
	}

	void setEncoding(TextEncoding encoding)
	{
		codePage = encoding.getCodePage();
	}

	/**
	 * Tells whether what was written can still be taken back, which only a restartable output can
	 * tell.
	 */
	boolean canRestart()
	{
		// Any output that is not an OutputSink answers false.
		return this instanceof OutputSink && ((OutputSink) this).canEmit();
	}

	/**
	 * Sets a document attribute: the string value goes into property id of the root node.
	 */
	void onAttribute(FormatBuilder builder, int id, String value)
	{
		builder.rootNode().setProperty(id, builder.newNamedFont(false, value).toRefValue());
	}

	/**
	 * Forgets the document written so far, so the output can write the store again.
	 */
	void reset()
	{
		started = false;
		ended = false;
		state.node = MapiObject.EMPTY;
	}

	/**
	 * Writes the document once the store's root is closed. Returns true when the whole document
	 * has been written.
	 */
	boolean flushBuffer()
	{
		// Writes at most once; later calls report the document as done without writing it again.
		if (ended)
		{
			return true;
		}
		MapiObject root = store.rootNode();
		// Flag 4 on the root's node entry marks the root as closed. Until then the tree may still
		// grow, so nothing is written.
		if ((store.nodes[root.getIndex()].flags & 4) == 0)
		{
			return false;
		}
		// Set before writing, so acceptsEncoding refuses from here on.
		started = true;
		writeNode(root, 0);
		state.node = MapiObject.EMPTY;
		ended = true;
		return true;
	}

	/**
	 * Tells whether anything was written.
	 */
	abstract boolean hasContent();

	/**
	 * Recursive, so the call depth equals the depth of the tree; level is 0 for the root.
	 */
	private void writeNode(MapiObject node, int level)
	{
		state.node = node;
		byte type = node.getType();
		boolean children;
		switch (type)
		{
			case 2:
				children = startDivision(node, level);
				break;
			case 3:
				children = startDocument(node, level);
				break;
			case 4:
				children = startTitle(node, level);
				break;
			case 6:
			case 8:
				children = startBlock(node, level);
				break;
			case 7:
				children = startTable(node, level);
				break;
			case 9:
			case 10:
				// Types 9 and 10 get no start call and no children are written.
				children = false;
				break;
			case 13:
				children = startRow(node, level);
				break;
			case 14:
				children = startCell(node, level);
				break;
			case 15:
				children = startList(node, level);
				break;
			case 16:
				children = startListItem(node, level);
				break;
			case 19:
				children = startLink(node, level);
				break;
			case 23:
			case 24:
			case 26:
			case 27:
			case 28:
				children = startObject(node, level);
				break;
			case 30:
				// a text node opens its run, writes its range of the store's text and has no
				// children
				if (startSpan(node, level))
				{
					onText(node, level);
				}
				children = false;
				break;
			default:
				// Other types, including 20 and 22 which have only an end call, always have their
				// children written.
				children = true;
				break;
		}
		if (children && !node.isText())
		{
			// A copy, because the loop moves child in place with copyTo and the node itself must
			// stay where it is.
			MapiObject child = node.getFirstChild().copy();
			while (!child.isNull())
			{
				// nodes placed out of the text order, such as footnotes, are not written
				if (child.isInOrder())
				{
					// A fresh copy goes down, since the child walk moves child while state.node
					// may still point at the node passed down.
					writeNode(child.copy(), level + 1);
				}
				child.getNextSibling().copyTo(child);
			}
			// Makes the parent current again after its children changed it, before its end call.
			state.node = node;
		}
		// End calls run even when the start call returned false; only the children are skipped.
		switch (type)
		{
			case 2:
				endInline(node, level);
				break;
			case 3:
				endDocument(node, level);
				break;
			case 4:
				endTitle(node, level);
				break;
			// Types 6 and 8 share startBlock but each has its own end call.
			case 6:
				endText(node, level);
				break;
			case 8:
				endPlainText(node, level);
				break;
			case 7:
				endTable(node, level);
				break;
			case 13:
				endRow(node, level);
				break;
			case 14:
				endCell(node, level);
				break;
			case 15:
				endList(node, level);
				break;
			case 16:
				endListItem(node, level);
				break;
			case 19:
				endLink(node, level);
				break;
			case 20:
				endImage(node, level);
				break;
			case 22:
				endRule(node, level);
				break;
			case 30:
				endSpan(node, level);
				break;
			default:
				break;
		}
	}

	/** Starts the document (type 3); false skips its content. */
	protected abstract boolean startDocument(MapiObject node, int context);

	/**
	 * context is the node's depth in the tree, 0 for the root.
	 */
	protected abstract void endDocument(MapiObject node, int context);

	/** Starts the document title (type 4). */
	protected abstract boolean startTitle(MapiObject node, int context);

	protected abstract void endTitle(MapiObject node, int context);

	/** Starts a fragment of blocks (type 2). */
	protected abstract boolean startDivision(MapiObject node, int context);

	/** Ends a fragment of blocks (type 2). */
	protected abstract void endInline(MapiObject node, int context);

	/** Starts a block (type 6) or a table caption (type 8). */
	protected abstract boolean startBlock(MapiObject node, int context);

	/** Ends a block (type 6). */
	protected abstract void endText(MapiObject node, int context);

	/**
	 * Starts a table (type 7); false skips its rows.
	 */
	protected abstract boolean startTable(MapiObject node, int context);

	protected abstract void endTable(MapiObject node, int context);

	protected abstract boolean startRow(MapiObject node, int context);

	protected abstract void endRow(MapiObject node, int context);

	protected abstract boolean startCell(MapiObject node, int context);

	protected abstract void endCell(MapiObject node, int context);

	protected abstract boolean startList(MapiObject node, int context);

	protected abstract void endList(MapiObject node, int context);

	protected abstract boolean startListItem(MapiObject node, int context);

	protected abstract void endListItem(MapiObject node, int context);

	/** Starts a text node (type 30): its paragraph and character formatting; false skips it. */
	protected abstract boolean startSpan(MapiObject node, int context);

	/** Ends a text node (type 30). */
	protected abstract void endSpan(MapiObject node, int context);

	/** Starts a hyperlink (type 19). */
	protected abstract boolean startLink(MapiObject node, int context);

	protected abstract void endLink(MapiObject node, int context);

	/** Ends an image (type 20). */
	protected abstract void endImage(MapiObject node, int context);

	/** Ends a horizontal line (type 22). */
	protected abstract void endRule(MapiObject node, int context);

	/** Starts a map, area, form, select or option (types 23, 24, 26 to 28). */
	protected abstract boolean startObject(MapiObject node, int context);

	/** Writes the range of the store's text that a text node (type 30) covers. */
	protected abstract boolean onText(MapiObject node, int context);

	/** Ends a table caption (type 8). */
	protected abstract void endPlainText(MapiObject node, int context);
}
