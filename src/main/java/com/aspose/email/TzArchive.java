package com.aspose.email;

import com.aspose.email.system.collections.generic.IGenericEnumerable;
import com.aspose.email.system.collections.generic.List;
import com.aspose.email.system.exceptions.IOException;
import com.aspose.email.system.io.MemoryStream;
import com.aspose.email.system.io.Stream;

import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The time zone archive: a zip whose folder holds the tz source files and tables.
 */
final class TzArchive
{
    private final List<TzEntry> entries = new List<TzEntry>();

    private TzArchive()
    {
    }

    /**
     * Reads the files under the given folder of a zip archive.
     */
    static TzArchive open(Stream stream, String folder)
    {
        TzArchive archive = new TzArchive();
        try
        {
            // Entries are read in the order they are stored. Each matching file is read whole into
            // memory as the zip is walked.
            ZipInputStream zip = new ZipInputStream(Stream.toJava(stream));
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null)
            {
                // Only files whose path starts with the folder and a slash: "tz" takes "tz/a" and
                // "tz/sub/b", but not "tzdata/a".
                if (!entry.isDirectory() && entry.getName().startsWith(folder + "/"))
                    archive.entries.addItem(new TzEntry(entry.getName(), new MemoryStream(zip.readAllBytes())));
            }
        }
        catch (java.io.IOException e)
        {
            // Wrapped in the library's IOException with the cause kept.
            throw new IOException(e.getMessage(), e);
        }
        return archive;
    }

    /**
     * Gets the files in the order they are stored.
     */
    IGenericEnumerable<TzEntry> getEntries()
    {
        return entries;
    }

    /**
     * One file of the archive.
     */
    static final class TzEntry
    {
        private final String name;
        private final Stream stream;

        TzEntry(String name, Stream stream)
        {
            this.name = name;
            this.stream = stream;
        }

        /**
         * Gets the path of the file in the archive.
         */
        String getName()
        {
            return name;
        }

        /**
         * Gets the content of the file.
         */
        Stream getStream()
        {
            return stream;
        }
    }
}
