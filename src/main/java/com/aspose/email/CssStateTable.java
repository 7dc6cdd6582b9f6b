package com.aspose.email;

/**
 * A CSS rule read from a style sheet: its selectors (nodes) and its declarations (states), each
 * list with the index of the entry that the cursors look at.
 */
class CssStateTable
{
	/**
	 * The arrays start empty, so the iterators throw ArrayIndexOutOfBoundsException until there
	 * are entries and the index points at one.
	 */
	Node[] nodes = new Node[0];
	int nodeCount;
	int nodeIndex;
	State[] states = new State[0];
	int stateIndex;

	/**
	 * A piece of the rule's text.
	 */
	static class Fragment
	{
		final String text;

		Fragment(String text)
		{
			// A null text becomes empty, so text is never null and isEmpty and trim need no null
			// check.
			this.text = text == null ? "" : text;
		}

		final boolean isEmpty()
		{
			return text.length() == 0;
		}

		@Override
		public String toString()
		{
			return text;
		}
	}

	/**
	 * One simple selector: the id of its element name (0 when none), its kind (0 element, 1 class,
	 * 2 id, 3 pseudo-class), the combinator that joins it to the next one (0 none), its element
	 * name (head) and its class, id or pseudo-class name (content).
	 */
	static class Node
	{
		short code;
		byte kind;
		byte flag;
		Fragment head = new Fragment(null);
		Fragment content = new Fragment(null);

		/**
		 * Tells whether the selector names anything.
		 */
		final boolean hasCurrent()
		{
			// Only the element id and the two names count here; kind and flag alone do not make a
			// selector name anything.
			return code != 0 || !head.isEmpty() || !content.isEmpty();
		}
	}

	/**
	 * One declaration: the length of its text, its property name (first) and its value (second).
	 */
	static class State
	{
		int length;
		Fragment first = new Fragment(null);
		Fragment second = new Fragment(null);

		final boolean hasValue()
		{
			return !second.isEmpty();
		}

		/**
		 * Tells whether the declaration is only white space.
		 */
		final boolean isBlank()
		{
			// Blank means both parts are empty after trimming. A declaration with a name but no
			// value is therefore not blank.
			return first.text.trim().length() == 0 && second.text.trim().length() == 0;
		}

		/**
		 * Tells whether the declaration ends the rule.
		 */
		final boolean isEnd()
		{
			// A length of 0 marks the end, so a real declaration must have a nonzero length.
			return length == 0;
		}
	}

	/**
	 * The element name of the selector the table is at.
	 */
	static class HeadIterator
	{
		private final Fragment fragment;

		HeadIterator(CssStateTable table)
		{
			// The fragment is fixed at creation, so moving nodeIndex later does not change what
			// this iterator returns. The same holds for the other iterators.
			fragment = table.nodes[table.nodeIndex].head;
		}

		@Override
		public String toString()
		{
			return fragment.text;
		}
	}

	/**
	 * The class, id or pseudo-class name of the selector the table is at.
	 */
	static class NodeIterator
	{
		private final Fragment fragment;

		NodeIterator(CssStateTable table)
		{
			fragment = table.nodes[table.nodeIndex].content;
		}

		@Override
		public String toString()
		{
			return fragment.text;
		}
	}

	/**
	 * The property name of the declaration the table is at.
	 */
	static class FirstIterator
	{
		private final Fragment fragment;

		FirstIterator(CssStateTable table)
		{
			fragment = table.states[table.stateIndex].first;
		}

		@Override
		public String toString()
		{
			return fragment.text;
		}
	}

	/**
	 * The value of the declaration the table is at.
	 */
	static class SecondIterator
	{
		private final Fragment fragment;

		SecondIterator(CssStateTable table)
		{
			fragment = table.states[table.stateIndex].second;
		}

		@Override
		public String toString()
		{
			return fragment.text;
		}
	}
}
