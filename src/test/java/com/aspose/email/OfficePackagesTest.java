/*
 * Builds Office .mso packages in memory and passes them to
 * InlineAttachmentExtractor.enumerateMsoPackage. compress frames data as a 4-byte little-endian
 * length followed by raw deflate output. compoundFile stores each file, framed that way, as a
 * stream in an Apache POI compound file, and the whole compound file is then framed once more. The
 * tests check that the returned file matches its input byte for byte, and that input which is not
 * a package, or null, is refused.
 */
package com.aspose.email;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.Deflater;

import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.junit.jupiter.api.Test;

import com.aspose.email.system.collections.generic.IGenericDictionary;
import com.aspose.email.system.collections.generic.KeyValuePair;
import com.aspose.email.system.exceptions.InvalidDataException;

/**
 * Job 19: the files embedded in an Office package (an .mso part: a compressed compound file whose
 * streams are compressed files).
 */
class OfficePackagesTest
{
	/** The framing the package uses: the length as 4 little-endian bytes, then the deflated data. */
	private static byte[] compress(byte[] data)
	{
		// The true argument selects raw deflate, with no zlib header or checksum.
		Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION, true);
		deflater.setInput(data);
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < 4; i++)
		{
			// Each pass writes the length shifted by 0, 8, 16 and 24 bits, and write keeps only
			// the low 8 bits, so 10000 becomes 0x10 0x27 0x00 0x00.
			out.write(data.length >>> (8 * i));
		}
		byte[] buffer = new byte[4096];
		while (!deflater.finished())
		{
			// Loops until the deflater reports finished, since one call may not drain all output
			// into the 4096-byte buffer.
			out.write(buffer, 0, deflater.deflate(buffer));
		}
		deflater.end();
		return out.toByteArray();
	}

	private static byte[] compoundFile(Map<String, byte[]> files) throws Exception
	{
		try (POIFSFileSystem fs = new POIFSFileSystem())
		{
			for (Map.Entry<String, byte[]> file : files.entrySet())
			{
				// Each stream is named after its file and holds the framed compressed bytes, not
				// the raw file.
				fs.createDocument(new ByteArrayInputStream(compress(file.getValue())), file.getKey());
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			fs.writeFilesystem(out);
			return out.toByteArray();
		}
	}

	@Test
	void listsAnEmbeddedFileWithItsContent() throws Exception
	{
		Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		byte[] image = new byte[10000];
		for (int i = 0; i < image.length; i++)
		{
			// A varied, reproducible pattern, so a byte-for-byte comparison catches misplaced or
			// truncated data.
			image[i] = (byte) (i * 31 % 251);
		}
		files.put("image001.png", image);
		files.put("image002.gif", "GIF89a small".getBytes(StandardCharsets.US_ASCII));
		// The outer layer applies the same framing to the compound file itself.
		byte[] mso = compress(compoundFile(files));

		IGenericDictionary<String, byte[]> found = InlineAttachmentExtractor.enumerateMsoPackage(new ByteArrayInputStream(mso));
		// without a licence only the first file is given
		assertEquals(1, found.size());
		for (KeyValuePair<String, byte[]> file : found)
		{
			// The returned key selects which input file to compare against, so the check holds
			// whichever file is given.
			assertArrayEquals(files.get(file.getKey()), file.getValue(), file.getKey());
		}
	}

	@Test
	void refusesWhatIsNoPackage() throws Exception
	{
		// The three inputs are too short for the length prefix, not deflated, and deflated but not
		// a compound file, and each is expected to raise InvalidDataException.
		byte[][] wrong = {
				{ 1, 2, 3 },
				"plain text, not compressed".getBytes(StandardCharsets.US_ASCII),
				compress("compressed, but no compound file".getBytes(StandardCharsets.US_ASCII)) };
		for (byte[] data : wrong)
		{
			assertThrows(InvalidDataException.class,
					() -> InlineAttachmentExtractor.enumerateMsoPackage(new ByteArrayInputStream(data)));
		}
		assertThrows(RuntimeException.class, () -> InlineAttachmentExtractor.enumerateMsoPackage(null));
	}
}
