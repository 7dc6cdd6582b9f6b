package com.aspose.email;

/// <summary>
/// CodePage is an unsupported one.
/// </summary>
class CodePageUnavailableException extends InvalidCodePageException
{
    /// <summary>
    /// Constructs a <see cref="CodePageUnavailableException"/>.
    /// </summary>
    /// <param name="codePage">The code page number that could not be loaded.</param>
    /// <param name="codePageName">The code page display name.</param>
    public CodePageUnavailableException(int codePage, String codePageName)
    {
        super(codePage, codePageName);
    }
}
