package com.aspose.email;

/**
 * REQUEST-STATUS property: the status code of a scheduling request.
 */
class RequestStatusProperty extends SimpleProperty
{
    public RequestStatusProperty(ParameterList parameters, String value)
    {
        // The name is always REQUEST-STATUS. The value and parameters go to the parent as given.
        super("REQUEST-STATUS", parameters, value);
    }
}
