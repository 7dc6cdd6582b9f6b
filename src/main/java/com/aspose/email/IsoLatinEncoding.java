package com.aspose.email;

import com.aspose.email.internal.text.MessageEncoder;

/**
 * An ISO 8859 encoding (28591, 28599) that reads every byte as the character of the same number in
 * its table and writes characters it cannot hold as "?".
 */
class IsoLatinEncoding extends MessageEncoder
{
	IsoLatinEncoding(int codePage)
	{
		// The code page is passed on as given; nothing here checks that it is 28591 or 28599.
		super(codePage, null, null);
	}
}
