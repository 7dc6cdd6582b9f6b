/*
 * Produces a DKIM-signed copy of a MailMessage. signMessage deep-clones the message, drops any
 * existing DKIM-Signature and calls applySignature. applySignature gets the tag list from
 * buildSignatureHeader, which also hashes the canonicalized body for bh=. It then signs the
 * canonicalized headers with the RSA provider and appends the Base64 signature after "b=". The
 * hash algorithm value picks the a= name, the body hasher and the signing hash name, and the
 * canonicalization values pick how header and body text are prepared. The signed clone is then
 * wrapped in a ReadOnlyMailMessage.
 */
package com.aspose.email;

import com.aspose.email.internal.crypto.HashAlgorithm;
import com.aspose.email.internal.crypto.Sha1HashAlgorithm;
import com.aspose.email.internal.crypto.Sha256HashAlgorithm;
import com.aspose.email.internal.runtime.Operators;
import com.aspose.email.internal.strings.Base64Encoding;
import com.aspose.email.internal.strings.StringExtensions;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.internal.text.TextBuilder;
import com.aspose.email.system.Array;
import com.aspose.email.system.DateTime;
import com.aspose.email.system.EnumExtensions;
import com.aspose.email.system.TimeSpan;
import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.security.RSACryptoServiceProvider;

/** 
 Creates a DomainKeys Identified Mail (DKIM) signer.
*/
class DkimSigner
{
	private DkimSigner()
	{
	}

	/**
	 * Set only by the public constructor; the private constructor leaves both fields null.
	 */
	private RSACryptoServiceProvider signer;
	private DKIMSignatureInfo signatureInfo;

	/** 
	 Creates a new instance of the DkimSigner class.
	 
	 @param signer The RSA provider used to create signatures.
	 @param signatureInfo The DKIM signature info.
	*/
	public DkimSigner(RSACryptoServiceProvider signer, DKIMSignatureInfo signatureInfo)
	{
		this.signer = signer;
		this.signatureInfo = signatureInfo;
	}

	/**
	 * Signs a message using DKIM.
	 */
	public MailMessage signMessage(MailMessage message)
	{
		ReadOnlyMailMessage message2;

		// Signing works on a deep clone, so the caller's message keeps its headers. Any old
		// DKIM-Signature is removed so that the only one present is the one applySignature writes,
		// which is also the one the canonicalizer always includes.
		MailMessage clonedMessage = message.deepClone();
		clonedMessage.getHeaders().remove("DKIM-Signature");
		applySignature(clonedMessage);

		// The returned message shares the clone's internal message, and its alternate views,
		// attachments and linked resources are added item by item.
		message2 = new ReadOnlyMailMessage();

		message2.setInternalMessage(clonedMessage.getInternalMessage());

		for (AlternateView aview : clonedMessage.getAlternateViews())
		{
			message2.getAlternateViews().addItem(aview);
		}

		for (Attachment aa : clonedMessage.getAttachments())
		{
			message2.getAttachments().addItem(aa);
		}

		for (LinkedResource lr : clonedMessage.getLinkedResources())
		{
			message2.getLinkedResources().addItem(lr);
		}

		
		return message2;
	}

	private void applySignature(MailMessage message)
	{
		// The placeholder is 78 '0' characters appended after "b=". eolLength is the CRLF that
		// follows the header when it is written.
		final int signaturePlaceholderLength = 78;
		final int eolLength = 2;

		String newHeaderValue;

		String dkimHeader = buildSignatureHeader(message);

		
		String signatureTagValue;

		// With canonicalization value 0, headers are hashed as MimeWriter writes them; otherwise
		// they go through getCanonicalHeaderText, which lowercases names and unfolds values.
		if (signatureInfo.getHeaderCanonicalization() == 0)
		{
			// Sign the headers with a placeholder for the signature, leaving out the placeholder and the trailing line break.
			newHeaderValue = StringExtensions.concatTwo(dkimHeader, StringExtensions.repeat('0', signaturePlaceholderLength));
			message.getHeaders().setValue("DKIM-Signature", newHeaderValue);

			byte[] headerBytes = DkimHeaderCanonicalizer.getCanonicalHeaderBytes(message.getHeaders(), this.signatureInfo.getHeaders());
			// This cuts the placeholder and the CRLF off the end of the written bytes, so the
			// trailing bytes must be the DKIM-Signature line, which holds when it is the last
			// header listed. Example: 500 bytes written gives 500 - 78 - 2 = 420 bytes to sign.
			byte[] bytesToHash = new byte[(headerBytes.length - signaturePlaceholderLength) - eolLength];
			Array.copy(Array.boxing(headerBytes), Array.boxing(bytesToHash), (headerBytes.length - signaturePlaceholderLength) - eolLength);

			byte[] signature = signHash(bytesToHash);

			signatureTagValue = Base64Encoding.encode(signature);

			// Drops the 78 placeholder characters so the header ends in "b=", then appends the
			// signature.
			dkimHeader = StringExtensions.concat(new String[] {StringExtensions.substring(newHeaderValue, 0, (newHeaderValue.length() - signaturePlaceholderLength)), signatureTagValue});
		}
		else
		{						
			// Here the header is set with an empty b= value. getCanonicalHeaderText omits the
			// final CRLF, and the text is encoded with the message's text encoding before signing.
			newHeaderValue = dkimHeader;
    		message.getHeaders().setValue("DKIM-Signature", newHeaderValue);
			String headersText = DkimHeaderCanonicalizer.getCanonicalHeaderText(message.getHeaders(), this.signatureInfo.getHeaders());
			byte[] headerBytes = message.getTextEncoding().getBytes(headersText);

			byte[] signature = signHash(headerBytes);
			signatureTagValue = Base64Encoding.encode(signature);

			dkimHeader = StringExtensions.concatTwo(newHeaderValue, signatureTagValue);
		}

	    // Replaces the temporary value with the complete header, signature included.
	    message.getHeaders().set("DKIM-Signature", dkimHeader);
	}

	private String canonicalBodyHash(String body, MessageEncoder encoding)
	{
		// Canonicalizes the body text, encodes it to bytes, hashes it with hashBody and
		// Base64-encodes the digest for the bh= tag.
		return Base64Encoding.encode(hashBody(encoding.getBytes(DkimHeaderCanonicalizer.canonicalizeBody(body, this.signatureInfo.getBodyCanonicalization()))));
	}

	private String buildSignatureHeader(MailMessage message)
	{
		// The t= value is the number of seconds from 1970-01-01, with its kind set to 1, to the
		// current time converted to UTC.
		DateTime epoch = DateTime.parse("00:00:00 January 1, 1970").Clone();
		DateTime utc = DateTime.getNow();
		DateTime offset = utc.toUniversalTime();

		TimeSpan delta = DateTime.op_Subtraction(offset,  (DateTime.specifyKind(epoch, 1L))).Clone();

		String separator = "; ";

		TextBuilder builder = new TextBuilder();

		builder.append("v");
		builder.append("=");
		builder.append(this.signatureInfo.getVersion());
		builder.append(separator);

		builder.append("a");
		builder.append("=");
		builder.append(getAlgorithmName());
		builder.append(separator);

		builder.append("c");
		builder.append("=");
		String headerCanonicalizationText = EnumExtensions.toString(CanonicalizationType.class, this.signatureInfo.getHeaderCanonicalization());
		builder.append(StringExtensions.toLower(headerCanonicalizationText));
		builder.appendChar('/');
		String bodyCanonicalizationText = EnumExtensions.toString(CanonicalizationType.class, this.signatureInfo.getBodyCanonicalization());
		builder.append(StringExtensions.toLower(bodyCanonicalizationText));
		builder.append(separator);

		builder.append("d");
		builder.append("=");
		builder.append(this.signatureInfo.getDomain());
		builder.append(separator);

		builder.append("h");
		builder.append("=");
		// Names are joined with ':'. Value 1 lowercases and trims each name, and other values only
		// trim. Example: "From" and " Subject" under value 1 give "h=from:subject".
		for (String header : this.signatureInfo.getHeaders())
		{
			if (this.signatureInfo.getHeaderCanonicalization() == 1)
			{
				builder.append(StringExtensions.toLower(StringExtensions.trim(header)));
			}
			else
			{
				builder.append(StringExtensions.trim(header));
			}
			builder.appendChar(':');
		}
		// An empty header list falls back to From, matching the default the canonicalizer applies,
		// so the h= tag and the signed headers agree.
		if (this.signatureInfo.getHeaders().size() == 0)
		{
			builder.append((this.signatureInfo.getHeaderCanonicalization() == 1) ? 
				"from" : "From");
			builder.appendChar(':');
		}

		// drop the trailing ':'
		builder.setLength(builder.getLength() - 1);
		builder.append(separator);

		builder.append("q");
		builder.append("=");
		builder.append("dns/txt");
		builder.append(separator);

		builder.append("s");
		builder.append("=");
		builder.append(this.signatureInfo.getSelector());
		builder.append(separator);
		
		builder.append("t");
		builder.append("=");
		builder.appendValue(Operators.convert((delta.getTotalSeconds()), 14));

		builder.append(separator);

		builder.append("bh");
		builder.append("=");

		String body = message.bodyText;
						
		if (body == null)
		{
			body = StringExtensions.EMPTY;
		}

		// HTML body text replaces the plain text whenever the message is HTML or has HTML text. A
		// null here reaches canonicalizeBody, which treats it as an empty body.
		if (message.isBodyHtml() || message.htmlBodyText != null)
		{
			body = message.htmlBodyText;
		}

		
		// The body encoding is used when it is set; otherwise the message's text encoding is used.
		MessageEncoder bodyTextEncoding = message.getBodyEncodingValue();
		if (bodyTextEncoding == null)
		{
			bodyTextEncoding = message.getTextEncoding();
		}
			
		builder.append(canonicalBodyHash(body, bodyTextEncoding));

		builder.append(separator);
		
		// Don't make a linebreak after the last tag, the "b=" value needs to continue after
		// the separator (;).

		builder.append("b");
		// The header ends with "b=" so that applySignature can append the signature, or the
		// placeholder, directly.
		builder.append("=");

		return builder.toString();
	}

	/** 
	 Signs data using the private key.
	 
	 @param data The data to sign.
	 @return The signature.
	*/
	private byte[] signHash(byte[] data)
	{
		if (data == null)
		{
			throw new ArgumentNullException("data");
		}
		// Uses the same value as getAlgorithmName: 0 selects SHA1 and any other value SHA256.
		// signData both hashes and signs the data.
		String hashAlgo = signatureInfo.getHashAlgorithm() == 0 ? "SHA1" : "SHA256";
		return signer.signData(data, hashAlgo);
	}

	private byte[] hashBody(byte[] body)
	{
		if (body == null)
		{
			throw new ArgumentNullException("data");
		}
		// A new hasher is created for each call and disposed afterwards, even when computeHash
		// throws.
		HashAlgorithm hasher = createHashAlgorithm();

		try
		{
			return hasher.computeHash(body);
		}
		finally
		{
			if (hasher != null)
			{
				hasher.dispose();
			}
		}
	}

	/**
	 * Gives the a= tag. Values other than 0 and 1 throw ArgumentException, so buildSignatureHeader
	 * fails before the body is hashed.
	 */
	private String getAlgorithmName()
	{
		switch (signatureInfo.getHashAlgorithm())
		{
			case 0:
				return "rsa-sha1";
			case 1:
				return "rsa-sha256";
			default:
				throw new ArgumentException("Invalid SigningAlgorithm value");

		}
	}

	private HashAlgorithm createHashAlgorithm()
	{
		switch (signatureInfo.getHashAlgorithm())
		{
			case 0:
				return new Sha1HashAlgorithm();
			case 1:
				return new Sha256HashAlgorithm();
			default:
				throw new ArgumentException("Invalid SigningAlgorithm value");

		}
	}
}
