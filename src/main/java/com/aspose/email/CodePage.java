package com.aspose.email;

import com.aspose.email.internal.text.DecoderFallback;
import com.aspose.email.internal.text.TextEncoding;
import com.aspose.email.system.exceptions.ArgumentException;

/// <summary>
/// CodePage keeps the codepage attributes: a code page number and
/// the String encoding (or charset) it stands for.
/// </summary>
/// 
class CodePage
{
    /// The code page number.
    private final int codePage;
    /// The display name which describes this codepage.
    private String displayName;
    /// Indicate that this codepage can be used.
    private boolean usable;
    /// The encoding of this codepage. This encoding is created when for the first
    /// time the property encoding is called.
    private TextEncoding encoding;
    /// The fall back of the properties defined in specific codepage.
    private PropertyDefinition fallback;
    /// Web name for the this CodePage.
    private String webName;
    /// Indicate that this codepage is used to encode a mail (just for the encoding).
    private boolean isMailEncoding;
    /// Indicate that this codepage is fully prepared and can not be changed.
    private boolean sealed;

    /// 
    /// Create a  instance.
    /// 
    /// The code page number.
    /// The is code page describer.
    CodePage(int codePage, String displayName)
    {
        this.codePage = codePage;
        this.displayName = displayName;
        this.fallback = null;
        this.isMailEncoding = false;
        this.usable = true;
    }

    /// 
    /// Check if current code page could be loaded.
    /// 
    /// true if current code page could be loaded; else, false.
    final boolean isLoadable()
    {
        TextEncoding e = null;
        // Goes through tryGetEncoding, so a failed load marks this code page unusable for good.
        return this.tryGetEncoding(new TextEncoding[]{e});
    }

    /// <summary>
    /// Get the instance with the specified code page number.
    /// </summary>
    /// <param name="codePage">
    /// The specific code page number.
    /// </param>
    /// <returns>
    /// The instance answer to the specified number.
    /// </returns>
    /// <exception cref="InvalidCodePageException">
    /// Can not find the answer code page instance.
    /// </exception>
    public static CodePage getCodePage(int codePage)
    {
        CodePage[] cpRef = {null};
        boolean notFound = !CodePage.tryGetCodePage(codePage, cpRef);
        CodePage cp = cpRef[0];

        if (notFound)
            throw new InvalidCodePageException(codePage);

        return cp;
    }

    /// <summary>
    /// Get the corresponding Encoding that this code page representing.
    /// </summary>
    /// <remarks>
    /// The code page must be loadable otherwise
    /// <exception cref="CodePageUnavailableException"/> will be thrown.
    /// </remarks>
    /// <returns>
    /// The corresponding Encoding this code page representing.
    /// </returns>
    /// <exception cref="CodePageUnavailableException">
    /// The exception will be thrown if the code page couldn't be loaded.
    /// </exception>
    public final TextEncoding getEncoding()
    {
        TextEncoding[] encodingRef = {null};
        boolean notLoaded = !this.tryGetEncoding(encodingRef);
        TextEncoding encoding = encodingRef[0];

        if (notLoaded)
            throw new CodePageUnavailableException(codePage, displayName);

        return encoding;
    }

    /// 
    /// Get the Encoding by the specified code page number.
    /// 
    /// the code page number.
    /// The corresponding 
    public static TextEncoding getEncodingOf(int codePage)
    {
        return CodePage.getCodePage(codePage).getEncoding();
    }

    /// 
    /// Set the fall back property definition for this CodePage.
    /// 
    /// The answer fall back property definition.
    final void setFallback(PropertyDefinition propertyDefinition)
    {
        this.fallback = propertyDefinition;
    }

    final void setWebName(String name)
    {
        this.webName = name;
    }

    final void setMailEncoding(boolean value)
    {
        this.isMailEncoding = value;
    }

    final void seal()
    {
        this.sealed = true;
    }

    /// <summary>
    /// Try to get the answer CodePage instance of the specified code page number.
    /// </summary>
    /// <param name="codePage">
    /// The specified code page number.
    /// </param>
    /// <param name="codePageDb">
    /// The codepage instance reference for answer code page.
    /// </param>
    /// <returns>
    /// <c>true</c> if successfully get the code page instance; otherwise
    /// <c>false</c>.
    /// </returns>
    public static boolean tryGetCodePage(int codePage, CodePage[] codePageDb)
    {
        return EncodingRegistry.registry.cultureByLcid.tryGetValue(codePage, codePageDb);
    }

    public static boolean tryGetCodePageByName(String name, CodePage[] codePageDb)
    {
        // Reject unreasonable input.
        if (name == null)
        {
            codePageDb[0] = null;
            return false;
        }

        // A registered name is tried first; otherwise the name is parsed as "cp" plus a number,
        // with "cp" matched ignoring case.
        if (EncodingRegistry.registry.cultureByName.tryGetValue(name, codePageDb)) return true;

        // Check if input has pattern like "cp123".
        if (!Strings.startsWith(name, "cp", (short) 5))
            return false;

        // If there is any character other than trailing digit, then return false.
        int codePageNumber = 0;
        for (int i = 2; i < name.length(); i++)
        {
            if (name.charAt(i) < '0' || name.charAt(i) > '9')
                return false;
            codePageNumber = codePageNumber * 10 + (name.charAt(i) - '0');

            // Code page number should not exceed 65535.
            if (codePageNumber >= 65536) return false;
        }

        // If code page number is 0, then return false.
        if (codePageNumber == 0) return false;

        return tryGetCodePage(codePageNumber, codePageDb);
    }

    /// <summary>
    /// Try to get the Encoding of this CodePage.
    /// </summary>
    /// <param name="encoding">
    /// The Encoding the code page instance references
    /// (would be null if this operation failed).
    /// </param>
    /// <returns>
    /// <c>true</c> if this code page could be loaded; otherwise
    /// <c>false</c>.
    /// </returns>
    public final boolean tryGetEncoding(TextEncoding[] encoding)
    {
        // The encoding is created once and cached; after a failure, usable stays false and no
        // further attempt is made.
        if (this.encoding == null && this.usable)
        {
            try
            {
                // An unsupported code page leaves the encoding unset and marks this code page unusable.
                if (this.codePage == 20127)
                {
                    this.encoding = EncodingUtil.getEncoding(this.codePage, new CodePageEncoder(), DecoderFallback.getReplacementFallback());
                }
                else if (this.codePage == 28591 || this.codePage == 28599)
                {
                    this.encoding = new IsoLatinEncoding(this.codePage);
                }
                else
                {
                    this.encoding = EncodingUtil.getEncoding(codePage);
                }
            }
            catch (ArgumentException ex) { this.encoding = null; }
            catch (java.lang.UnsupportedOperationException ex1) { this.encoding = null; }

            if (this.encoding == null) this.usable = false;
        }

        // On failure the out slot is set to null.
        encoding[0] = this.encoding;
        return encoding[0] != null;
    }

    public static boolean tryGetEncodingOf(int codePage, TextEncoding[] encoding)
    {
        // Get the CodePage.
        CodePage[] cpRef = {null};
        boolean notFound = !CodePage.tryGetCodePage(codePage, cpRef);
        CodePage cpDb = cpRef[0];

        // If failed, set encoding to be null then return false.
        if (notFound)
        {
            encoding[0] = null;
            return false;
        }

        return cpDb.tryGetEncoding(encoding);
    }

    public static boolean tryGetEncodingByName(String codePageName, TextEncoding[] encoding)
    {
        // Get the CodePage.
        CodePage[] cpRef = {null};
        boolean notFound = !CodePage.tryGetCodePageByName(codePageName, cpRef);
        CodePage cpDb = cpRef[0];

        // If failed, set encoding to be null then return false.
        if (notFound)
        {
            encoding[0] = null;
            return false;
        }

        return cpDb.tryGetEncoding(encoding);
    }

    /// <summary>
    /// Get the number of this code page.
    /// </summary>
    public final int getCodePageNumber()
    {
        return this.codePage;
    }

    /// <summary>
    /// Get the fall back property definition.
    /// </summary>
    /// <returns>
    /// The answer fall back property definition.
    /// </returns>
    public final PropertyDefinition getFallback()
    {
        return this.fallback;
    }

    /// 
    /// Get the flag that indicates if this code page is available.
    /// 
    /// true if this code page is available; otherwise, false.
    public final boolean isAvailable()
    {
        if (!this.usable) return false;

        // The first call may trigger the load.
        if (this.encoding == null) return this.isLoadable();

        return true;
    }

    public final boolean isMailEncodingFlag()
    {
        return this.isMailEncoding;
    }

    public final String getDisplayName()
    {
        return this.displayName;
    }
}
