package com.aspose.email;

import com.aspose.email.system.collections.generic.List;

/**
 * The column mappings that TemplateEngine.instantiate uses, in order.
 */
public class DataColumnMappingCollection extends List<DataColumnMapping> {
}
