/*
 * Loads a bundled tz archive once, in the static initializer, and answers time zone lookups
 * against the tables it fills. loadZoneData sends each archive entry to a parser that fills shared
 * sorted tables: rules by name, zones by name, links, per-country tables and two Windows id
 * tables. resolveZoneOffsets then copies country coordinates onto each zone and computes the start
 * and end range of every zone line. Lookups run getZoneById → getZoneByName → findCachedZone, and
 * findZoneAlias maps names through the link or Windows tables. Names that fail every match are
 * remembered in unknownZoneCache, so later lookups skip the scan.
 */
package com.aspose.email;

import com.aspose.email.internal.strings.NumberConverter;
import com.aspose.email.system.TimeSpan;
import com.aspose.email.system.collections.generic.KeyValuePair;
import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.collections.generic.SortedList;
import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.io.Stream;
import com.aspose.email.system.io.StreamReader;

import java.util.TimeZone;

class TimeZoneFactory {
	/**
	 * loadZoneFile's switch reads positions 0, 1 and 2 as Rule, Link and Zone, so this order must
	 * stay. Any other first field falls to its default case and the line is skipped.
	 */
	private static final com.aspose.email.internal.lang.StringSwitchMap sectionKeywords = new com.aspose.email.internal.lang.StringSwitchMap("Rule",
	"Link", "Zone");
	// Zone names that were looked up and not found.
	private static final LookupCache<String, Boolean> unknownZoneCache = new LookupCache<String, Boolean>();

	/**
	 * Returns the shared table itself, so any change a caller makes is seen by all later rule
	 * lookups.
	 */
	static SortedList<String, List<TimeZoneRule>> getZoneEntries(){
		return zoneEntries;
	}

	/**
	 * Tries the JVM-local zone id first, then the fallback zone id. If neither is known it throws
	 * ArgumentException, quoting the raw offset as a TimeSpan string.
	 */
	public static TimeZoneData getLocalZone() {
		TimeZone tzi = SystemTimeZone.getLocalTimeZone();
		TimeZoneData tz = getZoneByName(tzi.getID());

		// If tzi.ID wasn't available, try the fallback system time zone.
		if (tz == null) {
			tzi = SystemTimeZone.getFallbackTimeZone();
			tz = getZoneByName(tzi.getID());
		}

		if (tz == null) {
			String rawOffset = TimeSpan.fromMilliseconds(tzi.getRawOffset())
					.toString();
			throw new ArgumentException(
					com.aspose.email.internal.strings.StringUtil
					.format("Given TimeZone cannot be understood.\r\nIncorrect RawOffset:\"{0}\" or unknown ID:\"{1}\"",
							new Object[]{rawOffset, TimeZone.getDefault()
							.getID()}));
		}

		return tz;
	}

	// Region entries from iso3166.tab and zone.tab
	private static final List<ValueTable> zoneRules = new List<ValueTable>();
	// rule name -> rules lookup
	private static final SortedList<String, List<TimeZoneRule>> zoneEntries = new SortedList<String, List<TimeZoneRule>>(
			com.aspose.email.internal.strings.StringComparer.getDefault());
	// Zone objects by name
	private static final SortedList<String, TimeZoneData> zones = new SortedList<String, TimeZoneData>(
			com.aspose.email.internal.strings.StringComparer.getDefault());

	private static void loadZoneData() {
		Stream stream = TimeZoneResources
				.openResource(TimeZoneResources.DATA_FILE_NAME);

		try {

			// Each entry gets its own reader, which is disposed in the inner finally even if
			// parsing throws. The archive stream is disposed last.
			for (TzArchive.TzEntry tze : TimeZoneResources.readEntries(stream)) {
				StreamReader streamReader = new StreamReader(tze.getStream());

				try {
					String name = tze.getName();

					// Names without an extension are treated as tz source files. The other names
					// are matched case-insensitively on the file name only, and unmatched entries
					// are ignored.
					if (com.aspose.email.internal.strings.StringUtil
							.isNullOrEmpty(com.aspose.email.internal.io.Path.getExtension(name))) {
						loadZoneFile(streamReader, name);
					} else if (com.aspose.email.internal.strings.StringUtil.compare(
							com.aspose.email.internal.io.Path.getFileName(name), "iso3166.tab",
							true) == 0) {
						loadCountryCodes(streamReader);
					} else if (com.aspose.email.internal.strings.StringUtil.compare(
							com.aspose.email.internal.io.Path.getFileName(name), "zone.tab", true) == 0) {
						loadZoneTab(streamReader);
					} else if (com.aspose.email.internal.strings.StringUtil.compare(
							com.aspose.email.internal.io.Path.getFileName(name), "windowsZones.tab",
							true) == 0) {
						loadWindowsZones(streamReader);
					} else if (com.aspose.email.internal.strings.StringUtil.compare(
							com.aspose.email.internal.io.Path.getFileName(name), "windowsTimes.tab",
							true) == 0) {
						loadWindowsTimes(streamReader);
					}
				} finally {
					if (streamReader != null)
						streamReader.dispose();
				}
			}
		} finally {
			if (stream != null)
				stream.dispose();
		}
	}

	private static void loadZoneFile(com.aspose.email.internal.io.TextReader zoneFile,
			String fileName) {
		if (zoneFile == null)
			throw new ArgumentNullException("reader");

		int lineNum = 0;
		boolean seqContinues = false;
		String rawLine;
		TimeZoneData zone = null;

		while ((rawLine = zoneFile.readLine()) != null) {
			// The counter is incremented before blank lines are skipped, so recorded line numbers
			// match physical lines.
			lineNum++;

			String line = rawLine;

			if (com.aspose.email.internal.strings.StringUtil.isNullOrEmpty(line))
				continue;

			List<String> expLine = TimeZoneRuleParser.splitFields(line, -1);

			if (expLine == null || expLine.size() == 0)
				continue;

			// parseZoneLine's result decides whether the next non-blank line continues the same
			// zone. The one-element array lets it replace or update the zone object.
			if (seqContinues) {
				// Continuation line of the previous zone entry.
				TimeZoneData[] out0 = new TimeZoneData[]{zone};
				seqContinues = TimeZoneRuleParser.parseZoneLine(expLine, out0, true);
				zone = out0[0];

				continue;
			}

			switch (sectionKeywords.indexOf(expLine.get_Item(0))) {
			case 0: // Rule entry
			{
				// Rule lines are expected to split into exactly ten fields.
				Assertions.assertTrue(expLine.size() == 10);
				TimeZoneRule tzr = TimeZoneRuleParser.parseRule(expLine);
				tzr.setFileName(fileName);
				tzr.setLineNumber(lineNum);

				// Rules sharing a name are grouped in one list, in file order. Each rule keeps its
				// file name and line number for later error messages.
				if (!zoneEntries.containsKey(tzr.getName())) {
					zoneEntries.addItem(tzr.getName(),
							new List<TimeZoneRule>());
				}

				zoneEntries.get_Item(tzr.getName()).addItem(tzr);

				break;
			}
			case 1: // Link entry
				Assertions.assertTrue(expLine.size() == 3);

				// The key is the third field and the value the second, so findZoneAlias maps a
				// link name to the name it points at.
				zoneLinks.addItem(expLine.get_Item(2), expLine.get_Item(1));
				break;
			case 2: // Zone entry
			{
				zone = new TimeZoneData();
				zone.setFileName(fileName);
				zone.setLineNumber(lineNum);

				TimeZoneData[] out1 = new TimeZoneData[]{zone};
				seqContinues = TimeZoneRuleParser.parseZoneLine(expLine, out1, false);
				zone = out1[0];

				// The zone is registered after its first line. Continuation lines then update the
				// same object in place.
				zones.addItem(zone.getName(), zone);
				break;
			}
			default:
				continue;
			}
		}
	}

	private static void loadCountryCodes(com.aspose.email.internal.io.TextReader regionFile) {
		if (regionFile == null)
			throw new ArgumentNullException("reader");

		String line;

		while ((line = regionFile.readLine()) != null) {
			if (com.aspose.email.internal.strings.StringUtil.isNullOrEmpty(line)) {
				continue;
			}

			// Splits into at most two fields: the country code and its label. Lines that do not
			// give two fields are skipped.
			List<String> expLine = TimeZoneRuleParser.splitFields(line, 2);

			if (expLine == null || expLine.size() != 2)
				continue;

			ValueTable valueTable = null;

			for (ValueTable table : zoneRules) {
				if (com.aspose.email.internal.strings.StringUtil.areEqual(table.getCode(),
						expLine.get_Item(0))) {
					valueTable = table;
					break;
				}
			}

			// If zone.tab created this table first, only the label is set here.
			if (valueTable == null) {
				valueTable = new ValueTable(expLine.get_Item(0));
				valueTable.setLabel(expLine.get_Item(1));

				zoneRules.addItem(valueTable);

			} else {
				valueTable.setLabel(expLine.get_Item(1));
			}
		}
	}

	private static void loadZoneTab(com.aspose.email.internal.io.TextReader zoneFile) {
		if (zoneFile == null)
			throw new ArgumentNullException("reader");

		String line;

		while ((line = zoneFile.readLine()) != null) {
			if (com.aspose.email.internal.strings.StringUtil.isNullOrEmpty(line))
				continue;

			// Splits into at most four fields. At least three are required, and a missing fourth
			// becomes an empty string.
			List<String> expLine = TimeZoneRuleParser.splitFields(line, 4);

			if (expLine == null || expLine.size() < 3)
				continue;

			ValueTable valueTable = null;

			for (ValueTable table : zoneRules) {
				if (com.aspose.email.internal.strings.StringUtil.areEqual(table.getCode(),
						expLine.get_Item(0))) {
					valueTable = table;

					break;
				}
			}

			if (valueTable == null) {
				valueTable = new ValueTable(expLine.get_Item(0));
				zoneRules.addItem(valueTable);
			}

			// resolveZoneOffsets later matches these entries by zone name to copy the coordinates
			// and comments.
			valueTable.addEntry(expLine.get_Item(2), expLine.get_Item(1), (expLine
					.size() > 3) ? expLine.get_Item(3)
							: com.aspose.email.internal.strings.StringUtil.EMPTY);
		}
	}

	// link lookup.
	private static final SortedList<String, String> zoneLinks = new SortedList<String, String>(
			com.aspose.email.internal.strings.StringComparer.getDefault());
	// Windows ID table.
	private static final SortedList<String, String> windowsZoneIds = new SortedList<String, String>(
			com.aspose.email.internal.strings.StringComparer.getDefault());
	// Windows ID table.
	private static final SortedList<String, String> windowsTimes = new SortedList<String, String>(
			com.aspose.email.internal.strings.StringComparer.getDefault());

	private static void loadWindowsZones(com.aspose.email.internal.io.TextReader zoneFile) {
		if (zoneFile == null)
			throw new ArgumentNullException("reader");

		String line;

		while ((line = zoneFile.readLine()) != null) {
			if (com.aspose.email.internal.strings.StringUtil.isNullOrEmpty(line)) {
				continue;
			}

			List<String> expLine = TimeZoneRuleParser.splitFields(line, 2);

			if (expLine == null || expLine.size() < 2)
				continue;

			// The second field is the key. When a key repeats, the first mapping read wins and
			// later lines are ignored.
			if (!windowsZoneIds.containsKey(expLine.get_Item(1))) {
				windowsZoneIds.addItem(expLine.get_Item(1),
						expLine.get_Item(0));
			}
		}
	}

	private static void loadWindowsTimes(com.aspose.email.internal.io.TextReader zoneFile) {
		if (zoneFile == null)
			throw new ArgumentNullException("reader");

		String line;

		while ((line = zoneFile.readLine()) != null) {

			if (com.aspose.email.internal.strings.StringUtil.isNullOrEmpty(line))
				continue;

			List<String> expLine = TimeZoneRuleParser.splitFields(line, 2);

			if (expLine == null || expLine.size() < 2)
				continue;

			if (!windowsTimes.containsKey(expLine.get_Item(1))) {
				windowsTimes.addItem(expLine.get_Item(1),
						expLine.get_Item(0));
			}
		}
	}

	/**
	 * Runs once, after loadZoneData, because it needs every rule, zone and country table to be
	 * complete.
	 */
	private static void resolveZoneOffsets() {
		for (TimeZoneData tzd : zones.getValues()) {
			DateRange lastRange = DateRange.minimum;
			// tzOffset carries across the lines of one zone. When no active rule is found, the
			// previous line's save offset is reused.
			TimeSpan tzOffset = TimeSpan.Zero.Clone();

			// Copy the zone.tab details onto the zone.
			for (int i = 0; i < zoneRules.size(); i++) {
				// Stops at the first zone.tab entry that gives the zone coordinates. A zone with
				// no entry keeps its empty coordinates.
				if (!com.aspose.email.internal.strings.StringUtil.isNullOrEmpty(tzd.getCoordinates()))
					break;

				ValueTable valueTable = zoneRules.get_Item(i);

				for (RuleEntry obvious : valueTable.getEntries()) {
					if (com.aspose.email.internal.strings.StringUtil.areEqual(obvious.zoneName,
							tzd.getName())) {
						tzd.setCoordinates(obvious.coordinates);
						tzd.setComments(obvious.comments);

						break;

					}
				}
			}

			// 
			// then each line
			// 

			for (ZoneLineRecord lastZo : tzd.getLines()) {
				// A rule name that is neither "-" nor a known rule set is parsed as a fixed save
				// offset. Such a line may not use a "%" format, so that case throws, naming the
				// zone's file and line.
				if (!"-".equals(lastZo.getRuleName()) && !zoneEntries.containsKey(lastZo.getRuleName())) {
					lastZo.setSaveOffset(TimeZoneRuleParser.parseOffset(lastZo.getRuleName()).Clone());

					if (com.aspose.email.internal.strings.StringUtil.contains(lastZo.getFormat(), "%"))
						throw new ArgumentException(
								com.aspose.email.internal.strings.StringUtil.concat(new String[] {"%s in ruleless zone ", tzd.getName(),
										"(", tzd.getFileName(), ",", NumberConverter.toString(tzd.getLineNumber()), ")"}));

				}

				// Each line starts where the previous one ended. The first line starts at
				// DateRange.minimum.
				lastZo.setStart(lastRange.cloneRange());

				// A line without an until time is open-ended and runs to DateRange.maximum.
				if (lastZo.getUntilTime() == null) {
					lastZo.setEnd(DateRange.maximum.cloneRange());
				} else {
					// The save offset is zero for "-", fixed for ruleless
					// lines, and otherwise taken from the active rule.
					if ("-".equals(lastZo.getRuleName())) {
						TimeSpan.Zero.CloneTo(tzOffset);

						lastZo.setEnd(new DateRange(TimeZoneRuleParser.resolveTransitionTime(
								lastZo.getUntilTime(), lastZo.getUntilTime().getIndex(), lastZo.getStandardOffset().Clone(),
								tzOffset.Clone(), (long) 1).Clone(), lastZo.getStandardOffset().Clone(),
								tzOffset.Clone()));
					} else if (!zoneEntries.containsKey(lastZo.getRuleName())) {
						lastZo.setEnd(new DateRange(TimeZoneRuleParser.resolveTransitionTime(
								lastZo.getUntilTime(), lastZo.getUntilTime().getIndex(), lastZo.getStandardOffset().Clone(),
								lastZo.getSaveOffset().Clone(), (long) 1).Clone(), lastZo.getStandardOffset().Clone(),
								lastZo.getSaveOffset().Clone()));
						lastZo.getSaveOffset().CloneTo(tzOffset);
					} else {
						// For named rule sets, the save offset comes from the rule active at the
						// line's until time, given its standard offset and start.
						TimeZoneRule tzr = TimeZoneData.findActiveRule(zoneEntries.get_Item(lastZo.getRuleName()),
								lastZo.getUntilTime(), lastZo.getStandardOffset(),
								lastZo.getStart());

						if (tzr != null) {
							tzr.getSave().CloneTo(tzOffset);
						}

						lastZo.setEnd(new DateRange(TimeZoneRuleParser.resolveTransitionTime(
								lastZo.getUntilTime(), lastZo.getUntilTime().getIndex(), lastZo.getStandardOffset().Clone(),
								tzOffset.Clone(), (long) 1).Clone(), lastZo.getStandardOffset().Clone(),
								tzOffset.Clone()));
					}
				}

				// This end becomes the start of the zone's next line.
				lastRange = lastZo.getEnd();
			}
		}
	}

	/**
	 * Same as getZoneById: the zone for a zone name or Windows zone id, or null.
	 */
	static TimeZoneData findById(String id) {
		return getZoneById(id);
	}

	/**
	 * Same as getZoneByName: the zone for a zone name or link, or null.
	 */
	static TimeZoneData findByName(String name) {
		return getZoneByName(name);
	}

	/**
	 * Same as getLocalZone.
	 */
	static TimeZoneData getLocal() {
		return getLocalZone();
	}

	/**
	 * Gets the zone of the system's time zone id, or null when it is not known.
	 */
	static TimeZoneData getDefault() {
		// Unlike getLocalZone, this does not try the fallback zone and does not throw; it returns
		// null for an unknown id.
		return getZoneByName(SystemTimeZone.getDefault().getID());
	}

	/**
	 Retrieves timezone information corresponding to the given time zone name.
	 
	 @param zoneName
	 The timezone name.
	 @return The timezone.
	 */
	public static TimeZoneData getZoneByName(String zoneName) {
		if (com.aspose.email.internal.strings.StringUtil.isNullOrEmpty(zoneName))
			throw new ArgumentNullException("zoneName");

		// Tries an exact or case-insensitive zone name first, then the link table, then the link
		// target in the zone table.
		TimeZoneData res = findCachedZone(zoneName);

		if (res == null) {
			// Try the link table.

			String zone = findZoneAlias(zoneName, zoneLinks);

			// An empty link target returns the null from the first lookup.
			if (com.aspose.email.internal.strings.StringUtil.isNullOrEmpty(zone))
				return res;

			res = findCachedZone(zone);
		}

		return res;
	}

	/**
	 Retrieves timezone information corresponding to the given time zone id.
	 
	 @param id
	 The time zone id.
	 @return The timezone.
	 */
	public static TimeZoneData getZoneById(String id) {
		// Unlike getZoneByName, an empty id throws ArgumentException, not ArgumentNullException.
		if (com.aspose.email.internal.strings.StringUtil.isNullOrEmpty(id))
			throw new ArgumentException("id");

		TimeZoneData result = getZoneByName(id);

		if (result == null) {
			// Try the Windows zone tables.

			String win32 = findZoneAlias(id, windowsZoneIds);

			// A Windows id maps to a tz name, which is then resolved through getZoneByName, links
			// included.
			if (!com.aspose.email.internal.strings.StringUtil.isNullOrEmpty(win32))
				result = getZoneByName(win32);

			// windowsTimes is consulted only when windowsZoneIds gives no known zone.
			if (result == null) {
				win32 = findZoneAlias(id, windowsTimes);

				if (!com.aspose.email.internal.strings.StringUtil.isNullOrEmpty(win32))
					result = getZoneByName(win32);
			}
		}

		return result;
	}

	private static String findZoneAlias(String zoneName,
			SortedList<String, String> aliasLookups) {
		String[] value = {null};
		// An exact key hit returns at once. Otherwise a linear scan compares both keys and values
		// case-insensitively.
		if (aliasLookups.tryGetValue(zoneName, value))
		{
			return value[0];
		}

		// Try case-insensitive, UTC -> GMT and "-" -> "_" name mapping

		String gmtAlias = com.aspose.email.internal.strings.StringUtil.replace(zoneName,
				"UTC", "GMT");
		// Example: "Etc/UTC" yields gmtAlias "Etc/GMT", and "a-b" yields underscoreAlias "a_b".
		// Either may match a key or a value.
		String underscoreAlias = com.aspose.email.internal.strings.StringUtil.replace(
				zoneName, "-", "_");

		// A match on either the key or the value returns the value, so a name that is already a
		// target maps to itself. The first match in sorted key order wins.
		for (KeyValuePair pair : aliasLookups) {
			String key = (String) pair.getKey();
			String value2 = (String) pair.getValue();
			if (StringMatcher.equalsIgnoreCase(key, zoneName)
					|| StringMatcher.equalsIgnoreCase(key, gmtAlias)
					|| StringMatcher.equalsIgnoreCase(key, underscoreAlias)

					|| StringMatcher.equalsIgnoreCase(value2, zoneName)
					|| StringMatcher.equalsIgnoreCase(value2, gmtAlias)
					|| StringMatcher.equalsIgnoreCase(value2, underscoreAlias))
				return value2;
		}

		return null;
	}

	private static TimeZoneData findCachedZone(String zoneName) {
		TimeZoneData[] outTemp0 = {null};

		// An exact match returns without touching the negative cache.
		if (zones.tryGetValue(zoneName, outTemp0))
			return outTemp0[0];

		Boolean unknown = unknownZoneCache.get(zoneName);

		// A name that has already failed returns null without rescanning every zone key.
		if (unknown != null && unknown)
			return null;

		String underscoreAlias = com.aspose.email.internal.strings.StringUtil.replace(
				zoneName, "-", "_");

		// Example: "america/new-york" becomes "america/new_york", which matches the key
		// "America/New_York" case-insensitively.
		for (String key : zones.getKeys()) {
			if (StringMatcher.equalsIgnoreCase(key, zoneName)
					|| StringMatcher.equalsIgnoreCase(key, underscoreAlias))
				return zones.get_Item(key);
		}

		// The miss is cached only after both the exact and the case-insensitive match fail.
		unknownZoneCache.put(zoneName, Boolean.valueOf(true));

		return null;
	}

	static {
		// This block comes after every static table in the class, so all of them are initialized
		// before loading. Resolution must run after all entries are read.
		loadZoneData();
		resolveZoneOffsets();
	}

}
