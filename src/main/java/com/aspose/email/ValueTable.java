package com.aspose.email;

import com.aspose.email.system.collections.generic.List;

/**
 * Named list of name, value and label entries, with a separate table label.
 */
class ValueTable {

	private String name;
	private final List<ValueEntry> entries;
	private String label;

	private ValueTable() {
		entries = new List<ValueEntry>();
	}

	ValueTable(String name) {
		this();
		this.name = name;
	}

	final void setLabel(String value) {
		label = value;
	}

	public final String getName() {
		return this.name;
	}

	final void addEntry(String name, String value, String label) {
		ValueEntry entry = new ValueEntry();
		entry.name = name;
		entry.value = value;
		entry.label = label;
		// A copy is stored so the list holds its own entry instance.
		entries.addItem(entry.copy());
	}

	final List<ValueEntry> getEntries() {
		return entries;
	}
}
