package com.aspose.email;

public class EmlValidationErrorCollection extends com.aspose.email.system.collections.generic.List<EmlValidationError>
{
}
