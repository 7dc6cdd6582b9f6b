/*
 * Checks that License refuses a licence it cannot verify, whether given as a path, a File or a
 * stream, and that it also refuses a missing path or a null name. After every refused call,
 * isLicensed stays false.
 */
package com.aspose.email;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 20: no licence is accepted, so the library stays in evaluation mode.
 */
class LicensingTest
{
	/**
	 * The same bytes are written to a file and wrapped in a stream, so all three setLicense
	 * overloads receive identical content.
	 */
	private static final String MADE_UP = "<License><Data><LicensedTo>Test</LicensedTo></Data>"
			+ "<Signature>AAAA</Signature></License>";

	@Test
	void setLicenseRefusesFileStreamAndName(@TempDir Path dir) throws Exception
	{
		Path file = dir.resolve("made-up.lic");
		Files.write(file, MADE_UP.getBytes(StandardCharsets.UTF_8));
		License license = new License();

		RuntimeException fromName = assertThrows(RuntimeException.class, () -> license.setLicense(file.toString()));
		RuntimeException fromFile = assertThrows(RuntimeException.class, () -> license.setLicense(new File(file.toString())));
		RuntimeException fromStream = assertThrows(RuntimeException.class,
				() -> license.setLicense(new ByteArrayInputStream(MADE_UP.getBytes(StandardCharsets.UTF_8))));
		for (RuntimeException e : new RuntimeException[] { fromName, fromFile, fromStream })
		{
			// All three overloads report the same "Failed to set license" prefix, and the message
			// is passed as the failure text so a mismatch shows the actual wording.
			assertTrue(e.getMessage().startsWith("Failed to set license"), e.getMessage());
		}
		assertFalse(license.isLicensed());
	}

	@Test
	void missingLicenceIsRefused()
	{
		License license = new License();
		assertThrows(RuntimeException.class, () -> license.setLicense("no-such-licence.lic"));
		// The cast selects the String overload, since a bare null would be ambiguous between the
		// String, File and stream overloads.
		assertThrows(RuntimeException.class, () -> license.setLicense((String) null));
		assertFalse(license.isLicensed());
	}
}
