/*
 * Builds a tree of nodes in a FormatBuilder store by keeping a stack of BuilderFrame entries, one
 * per open element. Before any new frame is opened, the properties gathered in writer are flushed
 * into the current frame and its node, and any transient top frame is released. A frame pushed
 * with topOpen true sits in slot depth without raising depth, so the next open, close or commit
 * releases it. New nodes are appended under lastOpenId, which releaseFrame moves back down the
 * stack when that node closes. startDocument must run first to seat the root frame, and finish
 * closes the frames above it.
 */
package com.aspose.email;

import com.aspose.email.internal.lang.ObjectHelper;
import com.aspose.email.internal.lang.StringComparers;
import com.aspose.email.internal.lang.StringUtil;
import com.aspose.email.internal.types.ObjectFactory;
import com.aspose.email.internal.types.TypeRegistry;
import com.aspose.email.system.Array;
import com.aspose.email.system.Struct;
import com.aspose.email.system.collections.generic.Dictionary;

import java.util.Arrays;

abstract class NodeBuilder extends BuilderBase
{

	/**
	 * One stack entry: nodeId is 0 when the frame owns no node, and attrs, styles and tags hold
	 * the properties flushed from the writer.
	 */
	static class BuilderFrame extends Struct
	{
		byte type;
		short level;
		int nodeId;
		TriStateBits attrs = new TriStateBits();
		PropertyMask styles = new PropertyMask();
		StyleProperty[] tags;
		byte state;

		static
		{
			TypeRegistry.register(BuilderFrame.class, new ObjectFactory()
			{
				public BuilderFrame newFrame()
				{
					return new BuilderFrame();
				}

				@Override
				public Object create()
				{
					return newFrame();
				}
			});
		}

		public BuilderFrame()
		{
		}

		final boolean isPlaceholder()
		{
			return type == 30;
		}

		/**
		 * Frames of these types get nodeId 0 in pushFrame and so never create a store node.
		 */
		final boolean isClosable()
		{
			return type == 31 || type == 0;
		}

		/**
		 * Copies attrs and styles by value but shares the tags array by reference.
		 */
		public void copyTo(BuilderFrame target)
		{
			target.type = this.type;
			target.level = this.level;
			target.state = this.state;
			target.nodeId = this.nodeId;
			this.attrs.copyTo(target.attrs);
			this.styles.copyTo(target.styles);
			target.tags = this.tags;
		}

		public BuilderFrame duplicate()
		{
			BuilderFrame target = new BuilderFrame();
			this.copyTo(target);
			return target;
		}

		@Override
		public Object clone()
		{
			return duplicate();
		}

		private boolean sameAs(BuilderFrame other)
		{
			return other.type == this.type && other.level == this.level && 
					other.state == this.state && other.nodeId == this.nodeId && 
					ObjectHelper.areEqual(other.attrs, this.attrs) && ObjectHelper.areEqual(other.styles, this.styles) && 
					ObjectHelper.areEqual(other.tags, this.tags);
		}

		@Override
		public int hashCode()
		{
			final int prime = 31;
			int result = 1;
			result = prime * result + ((attrs == null) ? 0 : attrs.hashCode());
			result = prime * result + nodeId;
			result = prime * result + Arrays.hashCode(tags);
			result = prime * result +((styles == null) ? 0 : styles.hashCode());
			result = prime * result + state;
			result = prime * result + level;
			result = prime * result + type;
			return result;
		}

		@Override
		public boolean equals(Object obj)
		{
			assert obj != null;

			if (ObjectHelper.referenceEquals(null, obj))
				return false;

			if (ObjectHelper.referenceEquals(this, obj))
				return true;

			if ((obj instanceof BuilderFrame) == false)
				return false;

			BuilderFrame test = (BuilderFrame) obj;
			return this.sameAs(test);
		}

		@Override
		public Object Clone()
		{
			return duplicate();
		}

		@Override
		public void CloneTo(Object target)
		{
			this.copyTo((BuilderFrame)target);
		}
	}

	/**
	 * Starts with 16 slots; pushFrame grows the array when depth reaches its length.
	 */
	BuilderFrame[] frames = (BuilderFrame[]) Array.unboxing(Array.createInstance(TypeRegistry.typeOf(BuilderFrame.class), 16));
	/**
	 * Number of committed frames; a frame pushed with topOpen true lives at index depth, one past
	 * them.
	 */
	int depth;
	/**
	 * Cleared by pushFrame and set by flushFrame, so pending writer properties are exported once
	 * per frame before the next structural change.
	 */
	boolean flushed;
	PropertyTable writer = new PropertyTable();
	boolean topOpen;
	/**
	 * Caches up to 100 interned strings by content, see internText.
	 */
	private final Dictionary<String, CssValue> cache;
	int lastOpenId;
	ItemList textState = new ItemList();
	boolean pendingFlag;
	private boolean finished;
	FormatBuilder store = new FormatBuilder();
	PropertyTable pendingWriter = new PropertyTable();
	boolean emptyFlag;

	/**
	 * Replaces the writer, pendingWriter and textState made by the field initializers with
	 * instances bound to this builder's store.
	 */
	protected NodeBuilder()
	{
		this.writer = new PropertyTable(store);
		this.pendingWriter = new PropertyTable(store);
		this.textState = new ItemList(store);
		this.cache = new Dictionary<String, CssValue>(StringComparers.getDefault());
	}

	/**
	 * Like the other append methods below, it first makes sure a type-30 frame is on top and
	 * flushes pending properties into it, so the content lands after that frame's properties.
	 */
	final void appendInt(int value)
	{
		this.ensureOpen();
		if (!flushed)
			flushFrame(depth);
		this.store.nl(value);
	}

	final void appendCode(int code)
	{
		this.ensureOpen();
		if (!flushed)
			flushFrame(depth);
		this.store.nbsp(code);
	}

	final void appendChars(char[] chars, int start, int end)
	{
		this.ensureOpen();
		if (!flushed)
			flushFrame(depth);
		this.store.appendChars(chars, start, end);
	}

	final void appendIndex(int index)
	{
		this.ensureOpen();
		if (!flushed)
			flushFrame(depth);
		this.store.sp(index);
	}

	final void appendEntity(int entity)
	{
		this.ensureOpen();
		if (!flushed)
			flushFrame(depth);
		this.store.tab(entity);
	}

	/**
	 * Closes frames until only the root frame at index 0 is left, then stamps the root node's end
	 * offset and flags the way releaseFrame does for other nodes.
	 */
	final void finish()
	{
		while (this.depth > 1)
		{
			this.closeCurrent();
		}
		// clear bit 0 (set while the node is open) and set bit 2
		this.store.nodes[this.frames[0].nodeId].maxOffset = this.store.currentOffset();
		this.store.nodes[this.frames[0].nodeId].flags = (byte)(this.store.nodes[this.frames[0].nodeId].flags 
            & 0xfe);
		this.store.nodes[this.frames[0].nodeId].flags = (byte)(this.store.nodes[this.frames[0].nodeId].flags 
            | 4);
		this.finished = true;
	}

	/**
	 * With a transient top open, both it and the last committed frame are released, e.g. depth 3
	 * with topOpen closes slot 3 and then slot 2, leaving depth 2.
	 */
	final void closeCurrent()
	{
		if (!flushed)
			flushFrame(topOpen ? depth : depth - 1);
		if (topOpen)
			releaseFrame(depth);
		popFrame();
	}

	/**
	 * The index counts down from the top committed frame: with depth 5, index 1 removes slot 3 and
	 * shifts slot 4 down into it.
	 */
	final void closeTo(int index)
	{
		if (!flushed)
			flushFrame(topOpen ? depth : depth - 1);
		if (topOpen)
			releaseFrame(depth);
		this.removeFrame(depth - 1 - index);
	}

	protected final MapiObject beginNode(byte type)
	{
		MapiObject el = (this.store.newNode(type)).copy();
		el.setFlags(el.getDefaultFlags());
		el.initialize();
		return el;
	}

	/**
	 * Exports the writer's properties into this frame through one-element arrays used as out
	 * parameters. If the frame owns a node, the walk below finds the nearest lower frame that also
	 * owns one.
	 */
	private void flushFrame(int depth)
	{
		StyleProperty[][] outTags = new StyleProperty[][] {this.frames[depth].tags};

		TriStateBits[] outAttrs = new TriStateBits[] {this.frames[depth].attrs};
		PropertyMask[] outStyles = new PropertyMask[] {this.frames[depth].styles};
		this.writer.exportTo(outTags, outAttrs, outStyles);
		this.frames[depth].tags = outTags[0];
		outAttrs[0].copyTo(this.frames[depth].attrs);
		outStyles[0].copyTo(this.frames[depth].styles);
		if (this.frames[depth].nodeId != 0)
		{
			FormatBuilder.NodeEntry[] e = this.store.nodes;
			int elementId = this.frames[depth].nodeId;
			int i = depth - 1;
			while (i >= 0 && this.frames[i].nodeId == 0)
			{
				--i;
			}
			// i is now the first frame above that ancestor; e.g. with nodes at slots 1 and 3 and
			// none at 2, flushing slot 3 gives i = 2.
			i++;

			// Node-less frames between the ancestor and this one are replayed into the writer
			// together with this frame, and their merged result is exported into the node's entry.
			if (i < depth)
			{
				do
				{
					this.writer.setPropertyBatch(-2, this.frames[i].attrs.duplicate(), this.frames[i].tags);
					i++;
				} while (i <= depth);

				StyleProperty[][] outTagsElement = new StyleProperty[][] {e[elementId].styles};


				TriStateBits[] outAttrsElement = new TriStateBits[] {e[elementId].bits};
				PropertyMask[] outStylesElement = new PropertyMask[] {e[elementId].sizes};
				this.writer.exportTo(outTagsElement, outAttrsElement, outStylesElement);
				e[elementId].styles = outTagsElement[0];
				outAttrsElement[0].copyTo(e[elementId].bits);
				outStylesElement[0].copyTo(e[elementId].sizes);
			}
			else
			{
				// The node entry will share this frame's tags array, so each string or multi value
				// gets applyCss, matching the releaseCss calls that releaseFrame makes for the
				// frame's tags.
				if (this.frames[depth].tags != null)
				{
					for (int j = 0; j < this.frames[depth].tags.length; j++)
					{
						if (this.frames[depth].tags[j].getValue().isStringOrMulti())
						{
							this.store.applyCss(this.frames[depth].tags[j].getValue().duplicate());
						}
					}
				}
				this.frames[depth].attrs.copyTo(e[elementId].bits);
				this.frames[depth].styles.copyTo(e[elementId].sizes);
				e[elementId].styles = this.frames[depth].tags;
			}
		}

		// The writer is emptied so the next frame starts with no pending properties.
		this.writer.reset();
		this.flushed = true;
	}

	final EntryRef entryOf(CssValue multi)
	{
		return this.store.entryOf(multi.duplicate());
	}

	final CacheSlotHandle slotOf(CssValue str)
	{
		return this.store.fontOf(str.duplicate());
	}

	final RefHandle getSlot(int entry)
	{
		return this.store.elemRef(entry);
	}

	/**
	 * Seats frame 0 as a Root (type 1) frame bound to the store's root node; flushed is true so
	 * the first push has nothing to flush.
	 */
	private void reset()
	{
		depth = 0;
		writer.reset();
		pendingWriter.reset();
		emptyFlag = false;
		textState.releaseAll();
		pendingFlag = false;
		cache.clear();
		lastOpenId = this.store.rootNode().getIndex();
		this.frames[depth].type = 1;
		this.frames[depth].nodeId = this.store.rootNode().getIndex();
		
		depth++;
		topOpen = false;
		flushed = true;
		this.finished = false;
	}

	/**
	 * Must precede other building calls; pushes a committed Document (type 3) frame under the root
	 * and returns its node.
	 */
	final MapiObject startDocument()
	{
		reset();
		return openFrame((byte) 3, false).getNode();
	}

	final BuilderCursor openFrame(byte type, boolean topOpen)
	{
		if (!flushed)
			flushFrame(this.topOpen ? depth : depth - 1);
		if (this.topOpen)
			this.releaseFrame(depth);
		return new BuilderCursor(this, pushFrame(type, topOpen));
	}

	/**
	 * When prop is non-null it takes a reference on it and records its index as property 10 in the
	 * writer, which the new frame receives on its own flush.
	 */
	final BuilderCursor openFrameWith(byte type, boolean topOpen, RefHandle prop, byte state)
	{
		if (!this.flushed)
		{
			this.flushFrame(this.topOpen ? depth : depth - 1);
		}
		if (this.topOpen)
		{
			this.releaseFrame(depth);
		}
		int element = this.pushFrame(type, topOpen);

		if (!prop.isNull())
		{
			prop.addRef();
			this.writer.setPropertyFromEntry(10, prop.getIndex());
		}
		this.frames[element].state = state;
		return new BuilderCursor(this, element);
	}

	/**
	 * Leaves a fresh type-30 frame on top after flushing and releasing the current transient one.
	 */
	final void commit()
	{
		if (!this.flushed)
		{
			this.flushFrame(this.topOpen ? depth : depth - 1);
		}
		if (this.topOpen)
		{
			this.releaseFrame(depth);
		}
		this.ensureOpen();
	}

	private void popFrame()
	{
		this.releaseFrame(depth - 1);
		--depth;
	}

	/**
	 * Releases the frame and shifts the frames above it down one slot.
	 */
	private void removeFrame(int depth)
	{
		this.releaseFrame(depth);
		Array.copy(Array.boxing(this.frames), depth + 1, Array.boxing(this.frames), depth, this.depth - depth - 1);
		this.depth--;
	}

	// pushes an open frame of type 30 unless one is already on top
	private void ensureOpen()
	{
		// The flush and release happen before the push so the old top's properties and node are
		// finished first.
		if (!topOpen || !frames[depth].isPlaceholder())
		{
			if (!flushed)
				flushFrame(topOpen ? depth : depth - 1);
			if (topOpen)
				releaseFrame(depth);
			pushFrame((byte) 30, true);
		}
	}

	/**
	 * Drops the CSS references held by string or multi tag values, then closes the frame's node,
	 * if any.
	 */
	private void releaseFrame(int depth)
	{
		if (this.frames[depth].tags != null)
		{
			for (int i = 0; i < this.frames[depth].tags.length; i++)
			{
				if (this.frames[depth].tags[i].getValue().isStringOrMulti())
				{
					this.store.releaseCss(this.frames[depth].tags[i].getValue().duplicate());
				}
			}
			this.frames[depth].tags = null;
		}

		if (this.frames[depth].nodeId != 0)
		{
			// clear bit 0 (set while the node is open) and set bit 2
			this.store.nodes[this.frames[depth].nodeId].maxOffset = this.store.currentOffset();
			this.store.nodes[this.frames[depth].nodeId].flags = 
                (byte)(this.store.nodes[this.frames[depth].nodeId].flags 
                & 0xfe);
			this.store.nodes[this.frames[depth].nodeId].flags = 
                (byte)(this.store.nodes[this.frames[depth].nodeId].flags 
                | 4);
			// If the closing node was the append target, the target moves to the nearest lower
			// frame with a node; if none has one, lastOpenId keeps its value.
			if (this.frames[depth].nodeId == lastOpenId)
			{
				for (int i = depth - 1; i >= 0; i--)
				{
					if (this.frames[i].nodeId != 0)
					{
						this.lastOpenId = this.frames[i].nodeId;
						break;
					}
				}
			}
		}

		this.store.endRun();
		this.topOpen = false;
	}

	/**
	 * Returns the slot index of the new frame, which is depth before any increment.
	 */
	private int pushFrame(byte type, boolean topOpen)
	{
		int depth = this.depth;

		if (depth == this.frames.length)
		{
			// doubles the capacity up to 4096
			int capacity = 2048 > this.frames.length ? this.frames.length * 2 : 4096;

			BuilderFrame[] resizedFrames = 
                (BuilderFrame[]) Array.unboxing(Array.createInstance(TypeRegistry.typeOf(BuilderFrame.class), capacity));
			Array.copy(Array.boxing(this.frames), 0, Array.boxing(resizedFrames), 0, this.depth);
			this.frames = resizedFrames;
		}
		store.endRun();
		this.frames[depth].type = type;
		this.frames[depth].level = 0;
		this.frames[depth].state = 0;
		this.frames[depth].attrs.clear();
		this.frames[depth].styles.clear();
		this.frames[depth].tags = null;

		// The new node is flagged open with bit 0, appended as a child of lastOpenId and becomes
		// the new append target.
		if (!this.frames[depth].isClosable())
		{
			MapiObject node = this.store.newNode(type).copy();
			this.store.nodes[node.getIndex()].flags = (byte)(this.store.nodes[node.getIndex()].flags 
                | 1);
			this.frames[depth].nodeId = node.getIndex();
			MapiObject.appendChild(this.store, this.lastOpenId, node.getIndex());
			this.lastOpenId = node.getIndex();
		}
		else
		{
			this.frames[depth].nodeId = 0;
		}
		// A transient frame leaves depth unchanged, so the next push reuses its slot.
		if (!topOpen)
		{
			this.depth++;
		}
		this.topOpen = topOpen;
		this.flushed = false;
		return depth;
	}

	final CssValue internBuffer(boolean pool, CssContext str)
	{
		if (str.getLength() == 0)
		{
			return CssValue.EMPTY;
		}
		else
		{
			return this.internText(pool, str.toString());
		}
	}

    /**
     * A cache hit on a string value calls applyCss before returning it; on a miss the slot is
     * looked up without being cached in this path. The cache takes its own slot reference only
     * while it holds fewer than 100 entries, so the 101st distinct string is returned but not
     * cached.
     */
    final CssValue internText(boolean pool, String str) 
    {
        CssValue result = new CssValue();
        if (StringUtil.isNullOrEmpty(str))
        	return CssValue.EMPTY;
        CssValue inResult[] = new CssValue[] {result};
        boolean isSet = this.cache.tryGetValue(str, inResult);
        inResult[0].copyTo(result);
        if (isSet) 
        {
            if (result.isString()) 
            {
                this.store.applyCss(result.duplicate());
            }
            return result;
        }
        CacheSlotHandle text = (this.lookupText(pool, str)).copyRef();
        text.toRefValue().copyTo(result);
        if (this.cache.size() < 100) 
        {
            text.incrementRef();
            this.cache.addItem(str, result.duplicate());
        }
        return result;
    }

	final EntryRef openTag(boolean pool, ChildListView[] entry)
	{
		EntryRef entryRef = this.store.newEntry(pool).copy();
		entry[0] = new ChildListView(this, entryRef.getIndex());
		return entryRef;
	}

	final CacheSlotHandle lookupBuffer(boolean pool, CssContext str)
	{
		return this.store.newNamedFont(pool, str.toString());
	}

	final CacheSlotHandle lookupText(boolean pool, String str)
	{
		return this.store.newNamedFont(pool, str);
	}

    final CacheSlotHandle lookupSubstring(boolean pool, String str, int start, int length) {
        String string = str;
        // A substring is taken only when the range is not the whole string.
        if (start != 0 || length != str.length()) 
        {
            string = StringUtil.substring(str, start, length);
        }
        return this.store.newNamedFont(pool, string);
    }

	final RefHandle openSlot(boolean pool, PropertyStoreRef[] key)
	{
		RefHandle entry = this.store.newElem(pool).copy();
		key[0] = new PropertyStoreRef(this, entry.getIndex());
		return entry;
	}

	final void removeText(CssValue multi)
	{
		this.store.releaseCss(multi.duplicate());
	}

	/**
	 * Points at the transient top when one is open, otherwise at the top committed frame;
	 * topCursor below always uses the committed one.
	 */
	final BuilderCursor currentCursor()
	{
		int depth = this.depth;
		return new BuilderCursor(this, this.topOpen ? depth : depth - 1);
	}

	final BuilderCursor topCursor()
	{
		int depth = this.depth;
		return new BuilderCursor(this, depth - 1);
	}

	protected final boolean isFinished()
	{
		return finished;
	}

	protected final void setFinished(boolean value)
	{
		finished = value;
	}

	final FormatBuilder getStore()
	{
		return store;
	}

}
