/*
 * Opens the bundled resource "tz.dat" relative to this class through ResourceLoader. It reads that
 * resource as a TzArchive named "tz" and exposes the archive's entries to TimeZoneFactory.
 */
package com.aspose.email;

import com.aspose.email.system.collections.generic.IGenericEnumerable;
import com.aspose.email.system.io.Stream;

class TimeZoneResources {
	final static String DATA_FILE_NAME = com.aspose.email.internal.strings.StringUtil.concat(new String[]{"tz", ".dat"});

	static Stream openResource(String name) {
		return com.aspose.email.internal.resources.ResourceLoader.getInstance()
				.openStream(com.aspose.email.internal.lang.TypeUtil.typeOf(TimeZoneResources.class), name);
	}

	static IGenericEnumerable<TzArchive.TzEntry> readEntries(Stream stream) {
		return TzArchive.open(stream, "tz").getEntries();
	}
}
