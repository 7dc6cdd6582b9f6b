package com.aspose.email;

/**
 * One zone.tab row: the zone's name, its coordinates and its comments.
 */
class RuleEntry {

	String zoneName;
	String coordinates;
	String comments;

	/**
	 * Copies field by field; the strings are shared, since Java strings cannot change.
	 */
	final RuleEntry copy() {
		RuleEntry entry = new RuleEntry();
		entry.zoneName = zoneName;
		entry.coordinates = coordinates;
		entry.comments = comments;
		return entry;
	}
}
