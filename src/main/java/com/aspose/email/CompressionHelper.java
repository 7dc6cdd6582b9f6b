/*
 * Wraps CMS operations on byte arrays: applyFilter signs data with a given signer, compress
 * decodes signed data, checks its signature and returns the inner content, processWithOptions
 * decrypts enveloped data, and decodeWithFilter encrypts data for one certificate. Each call
 * builds its own CMS objects.
 */
package com.aspose.email;

import com.aspose.email.internal.certificates.X509CertificateCollection;

class CompressionHelper
{
	public static com.aspose.email.internal.cms.SignedCms createReader(byte[] data, boolean decompress)
	{
		com.aspose.email.internal.cms.ContentInfo input = new com.aspose.email.internal.cms.ContentInfo(data);
		// The flag is passed unchanged as the second SignedCms constructor argument; applyFilter
		// reaches it through this method.
		return new com.aspose.email.internal.cms.SignedCms(input, decompress);
	}

	public static byte[] applyFilter(byte[] data, com.aspose.email.internal.cms.CmsSigner filter, boolean decompress)
	{
		com.aspose.email.internal.cms.SignedCms reader = createReader(data, decompress);
		reader.computeSignature(filter);
		
		return reader.encode();
	}

	public static byte[] compress(byte[] data, com.aspose.email.internal.cms.ContentInfo input)
	{
		com.aspose.email.internal.cms.SignedCms writer;
		// With no ContentInfo, a fresh SignedCms decodes the data; otherwise the given content is
		// supplied with true as the second constructor argument.
		if (input == null)
		{
			writer = new com.aspose.email.internal.cms.SignedCms();
		}
		else
		{
			writer = new com.aspose.email.internal.cms.SignedCms(input, true);
		}

		writer.decode(data);

		writer.checkSignature(true);

		return writer.getContentInfo().getContent();
	}

	public static byte[] processWithOptions(byte[] data, com.aspose.email.internal.certificates.X509Certificate model)
	{
		com.aspose.email.internal.cms.EnvelopedCms transform = new com.aspose.email.internal.cms.EnvelopedCms();

		transform.decode(data);

		// without a certificate the default decryption is used
		if (model == null)
		{
			transform.decrypt();
		}
		else
		{
			// The single certificate is wrapped in a one-element collection, the form decryptWith
			// takes.
			transform.decryptWith(new X509CertificateCollection(model));
		}

		return transform.getContentInfo().getContent();
	}

	public static byte[] decodeWithFilter(byte[] data, com.aspose.email.internal.certificates.X509Certificate model)
	{
		com.aspose.email.internal.cms.ContentInfo input = new com.aspose.email.internal.cms.ContentInfo(data);

		com.aspose.email.internal.cms.EnvelopedCms transform = new com.aspose.email.internal.cms.EnvelopedCms(input);

		transform.encrypt(new com.aspose.email.internal.cms.CmsRecipient(model));

		return transform.encode();
	}
}
