package com.aspose.email;

import com.aspose.email.system.collections.generic.List;

/**
 * A list of folders of a personal storage.
 */
public class FolderInfoCollection extends List<FolderInfo>
{
}
