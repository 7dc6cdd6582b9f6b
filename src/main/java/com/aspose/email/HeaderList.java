package com.aspose.email;

public class HeaderList extends com.aspose.email.system.collections.generic.List<String>
{
}
