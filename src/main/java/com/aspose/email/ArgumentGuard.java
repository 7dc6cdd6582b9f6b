package com.aspose.email;

/**
 * The same argument checks as Guard, under the name some callers use.
 */
class ArgumentGuard extends Guard
{
}
