package com.aspose.email;

public class FolderInfoCollection extends com.aspose.email.system.collections.generic.List<FolderInfo>
{
}
