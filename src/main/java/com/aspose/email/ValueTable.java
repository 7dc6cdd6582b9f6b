package com.aspose.email;

import com.aspose.email.system.collections.generic.List;

/**
 * List of name, value and label entries under a code, with a separate table label.
 */
class ValueTable {

	private String code;
	private final List<RuleEntry> entries;
	private String label;

	private ValueTable() {
		entries = new List<RuleEntry>();
	}

	ValueTable(String code) {
		this();
		this.code = code;
	}

	final void setLabel(String value) {
		label = value;
	}

	public final String getCode() {
		return this.code;
	}

	final void addEntry(String name, String value, String label) {
		RuleEntry entry = new RuleEntry();
		entry.zoneName = name;
		entry.coordinates = value;
		entry.comments = label;
		// A copy is stored so the list holds its own entry instance.
		entries.addItem(entry.copy());
	}

	final List<RuleEntry> getEntries() {
		return entries;
	}
}
