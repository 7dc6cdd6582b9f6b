package com.aspose.email;

/**
 * An e-mail address, as a message sees it.
 */
public interface IMailAddress
{
}
