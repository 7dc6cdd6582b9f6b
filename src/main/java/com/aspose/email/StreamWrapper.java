package com.aspose.email;

class StreamWrapper extends com.aspose.email.system.io.Stream
{
}
