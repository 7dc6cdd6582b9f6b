package com.aspose.email;

import com.aspose.email.system.collections.generic.List;

/**
 * A folder of an OLM archive: its path in the archive, the number of messages it holds and its
 * subfolders.
 */
public class OlmFolder
{
    private final String folderPath;
    /**
     * Filled by callers through getChildren.
     */
    private final List<OlmFolder> children = new List<OlmFolder>();
    private int messageCount;

    /**
     * Creates the folder of a directory entry of the archive; the path ends with a slash.
     */
    OlmFolder(String folderPath)
    {
        this.folderPath = folderPath;
    }

    /**
     * Gets the path of the folder in the archive.
     */
    final String getFolderPath()
    {
        return folderPath;
    }

    /**
     * Gets how deep the folder lies: 0 for a folder at the top of the archive.
     */
    final int getDepth()
    {
        // Starts at -1 because the path ends with a slash: "a/" gives 0 and "a/b/" gives 1.
        int depth = -1;
        for (int i = 0; i < folderPath.length(); i++)
        {
            if (folderPath.charAt(i) == '/')
            {
                depth++;
            }
        }
        // A path with no slash would give -1, so it counts as 0.
        return Math.max(depth, 0);
    }

    /**
     * Gets the subfolders of the folder.
     */
    final List<OlmFolder> getChildren()
    {
        return children;
    }

    /**
     * Counts one more message in the folder.
     */
    final void incrementMessageCount()
    {
        messageCount++;
    }
}
