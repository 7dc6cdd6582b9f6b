/*
 * Converts between an OLE2 compound document held in a Stream and an in-memory tree of MsgStorage
 * nodes, using Apache POI's POIFS in both directions. Reading buffers the whole stream, lets POIFS
 * parse it and walks its directories recursively. Writing builds a new POIFS file system from the
 * tree and copies its bytes out. The root is set once by a constructor, and getRoot hands out that
 * same object, so changes made to it appear in the next create.
 */
package com.aspose.email;

import com.aspose.email.internal.core.Guid;
import com.aspose.email.system.io.MemoryStream;
import com.aspose.email.system.io.Stream;
import org.apache.poi.hpsf.ClassID;
import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.DocumentEntry;
import org.apache.poi.poifs.filesystem.DocumentInputStream;
import org.apache.poi.poifs.filesystem.Entry;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * An OLE2 compound document held as a tree of storages (MsgStorage) and streams (MemoryStream),
 * read from and written to a stream through Apache POI's POIFS.
 */
final class CompoundFile
{
    private final MsgStorage root;

    /**
     * Reads the compound document of the stream, from its current position to its end.
     */
    CompoundFile(Stream stream)
    {
        // The stream is read until read returns zero or less and collected in memory, because
        // POIFS is given a ByteArrayInputStream over the complete bytes.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[65536];
        int read;
        while ((read = stream.read(buffer, 0, buffer.length)) > 0)
        {
            bytes.write(buffer, 0, read);
        }
        try
        {
            POIFSFileSystem fileSystem = new POIFSFileSystem(new ByteArrayInputStream(bytes.toByteArray()));
            // The finally block closes the file system even when readStorage throws part way
            // through the tree.
            try
            {
                root = readStorage(fileSystem.getRoot());
            }
            finally
            {
                fileSystem.close();
            }
        }
        catch (IOException | RuntimeException ex)
        {
            // Both I/O failures and runtime errors from POIFS surface as FileCorruptedException,
            // which carries only their message.
            throw new FileCorruptedException("The stream is not a valid compound file: " + ex.getMessage());
        }
    }

    /**
     * Makes a compound document of the storage.
     */
    CompoundFile(MsgStorage root)
    {
        this.root = root;
    }

    /**
     * Makes an empty compound document whose root storage has the class id.
     */
    CompoundFile(Guid classId)
    {
        this(new MsgStorage(classId));
    }

    /**
     * Gets the root storage.
     */
    MsgStorage getRoot()
    {
        return root;
    }

    /**
     * Writes the compound document to the stream.
     */
    void create(Stream stream)
    {
        try
        {
            POIFSFileSystem fileSystem = new POIFSFileSystem();
            writeStorage(fileSystem.getRoot(), root);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The document is serialised into a byte array first, so the target stream gets a
            // single write only after everything was built, and a failure before that leaves the
            // stream untouched.
            fileSystem.writeFilesystem(bytes);
            fileSystem.close();
            byte[] data = bytes.toByteArray();
            stream.write(data, 0, data.length);
        }
        catch (IOException ex)
        {
            throw new AsposeException("The compound file can't be written: " + ex.getMessage(), ex);
        }
    }

    private static MsgStorage readStorage(DirectoryEntry directory) throws IOException
    {
        // When POI reports no class id, the array stays as allocated; otherwise ClassID writes its
        // 16 bytes into it.
        ClassID classId = directory.getStorageClsid();
        byte[] classBytes = new byte[16];
        if (classId != null)
        {
            classId.write(classBytes, 0);
        }
        MsgStorage storage = new MsgStorage(new Guid(classBytes));
        // Directories become nested MsgStorage objects by recursion, so the depth follows the
        // document's nesting; entries that are neither directories nor documents are skipped.
        for (Entry entry : directory)
        {
            if (entry instanceof DirectoryEntry)
            {
                storage.addContainer(entry.getName(), readStorage((DirectoryEntry) entry));
            }
            else if (entry instanceof DocumentEntry)
            {
                DocumentInputStream input = new DocumentInputStream((DocumentEntry) entry);
                try
                {
                    // Each document's content is copied whole into memory, so the tree does not
                    // depend on the file system that the caller closes afterwards.
                    storage.addStream(entry.getName(), new MemoryStream(input.readAllBytes()));
                }
                finally
                {
                    input.close();
                }
            }
        }
        return storage;
    }

    private static void writeStorage(DirectoryEntry directory, MsgStorage storage) throws IOException
    {
        // ClassID takes 16 bytes from offset 0 of the array that the storage's memory pool
        // returns.
        directory.setStorageClsid(new ClassID(storage.getMemoryPool().toByteArray(), 0));
        for (String name : storage.getKeys())
        {
            Object value = storage.getProperty(name);
            if (value instanceof MsgStorage)
            {
                writeStorage(directory.createDirectory(name), (MsgStorage) value);
            }
            else if (value instanceof MemoryStream)
            {
                directory.createDocument(name, new ByteArrayInputStream(((MemoryStream) value).toArray()));
            }
        }
    }
}
