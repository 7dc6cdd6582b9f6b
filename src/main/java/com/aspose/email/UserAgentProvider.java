package com.aspose.email;

final class UserAgentProvider
{
}
