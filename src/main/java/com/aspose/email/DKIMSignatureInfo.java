package com.aspose.email;

import com.aspose.email.system.DateTime;

public class DKIMSignatureInfo
{
	private DKIMSignatureInfo()
	{
	}

	public DKIMSignatureInfo(String publicKeyDnsSelector, String publicKeyDnsDomain)
	{
		domain = publicKeyDnsDomain;
		selector = publicKeyDnsSelector;
	}

	/**
	 * Gets the canonicalization method for the message body.
	 * 
	 * @return The canonicalization method for the message body.
	 */
	private int bodyCanonicalization = 1;

	public int getBodyCanonicalization()
	{
		return bodyCanonicalization;
	}

	public void setBodyCanonicalization(int value)
	{
		bodyCanonicalization = value;
	}

	/**
	 * Gets the canonicalization method for the message header.
	 * 
	 * @return The canonicalization method for the message header.
	 */
	private int headerCanonicalization = 1;

	public int getHeaderCanonicalization()
	{
		return headerCanonicalization;
	}

	public void setHeaderCanonicalization(int value)
	{
		headerCanonicalization = value;
	}

	/**
	 * Gets the DNS selector for finding the public key in a public DNS query.
	 * 
	 * @return The DNS selector for finding the public key in a public DNS query.
	 */
	private String selector;

	public String getSelector()
	{
		return selector;
	}

	public void setSelector(String value)
	{
		selector = value;
	}

	/**
	 * Gets the DNS domain for finding the public key in a public DNS query.
	 * 
	 * @return The DNS domain for finding the public key in a public DNS query.
	 */
	private String domain;

	public String getDomain()
	{
		return domain;
	}

	public void setDomain(String value)
	{
		domain = value;
	}

	private DateTime time = new DateTime();

	/**
	 * Gets the time of the signature.
	 * 
	 * @return The time of the signature.
	 */
	public DateTime getTime()
	{
		return time;
	}

	public void setTime(DateTime value)
	{
		value.CloneTo(time);
	}

	/**
	 * Gets the version.
	 * 
	 * @return The version.
	 */
	private final String version = "1";

	String getVersion()
	{
		return version;
	}

	private int hashAlgorithm = DKIMHashAlgorithm.RSASha1;

	/**
	 * Gets or sets the hash algorithm.
	 * 
	 * @return The hash algorithm.
	 */
	public int getHashAlgorithm()
	{
		return hashAlgorithm;
	}

	public void setHashAlgorithm(int value)
	{
		hashAlgorithm = value;
	}

	/**
	 * Gets the list of headers to sign.
	 * 
	 * @return The list of headers to sign.
	 */
	private final HeaderList headers = new HeaderList();

	public HeaderList getHeaders()
	{
		return headers;
	}
}
