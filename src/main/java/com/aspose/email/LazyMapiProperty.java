package com.aspose.email;

import com.aspose.email.internal.text.MessageEncoder;

/**
 * Property whose bytes are built on first use from text or raw data, then cached.
 */
class LazyMapiProperty extends MapiProperty
{ 
	private byte[] rawData;
	private boolean compressed = true; 
	private String source; 

	private LazyMapiProperty() 
	{ 
		super(269025538L); 
	} 

	// Initializes a new instance of the LazyMapiProperty class 
	// from text that is encoded on first use. 
	// source: the text of the property
	public LazyMapiProperty(String source) 
	{ 
		this(); 
		this.source = source; 
		// Text-built properties use flag 6.
		this.signedFlag = 6L; 
	} 

	// Initializes a new instance of the LazyMapiProperty class 
	// source: the raw data. 
	// compressed: whether the raw data get compressed. 
	public LazyMapiProperty(byte[] source, boolean compressed) 
	{ 
		this(); 
		this.rawData = source; 
		this.compressed = compressed; 
	} 

	// Initializes a new instance of the LazyMapiProperty class 
	// source: the raw data of the property. 
	public LazyMapiProperty(byte[] source) 
	{ 
		this(source, false); 
	} 

	// Initializes a new instance of the LazyMapiProperty class 
	// rawData: the raw data of the property. 
	// compressedData: already compressed result. 
    public LazyMapiProperty(byte[] rawData, byte[] compressedData)
    {
        this(rawData, false);
        // Compressed bytes are supplied ready-made, so getData returns them without encoding.
        this.data = compressedData;
    }

	// Gets raw data. 
	public byte[] getRawData() 
	{ 
		return rawData; 
	} 

	// Gets the property data, built from the raw data on first use. 
	@Override
	public byte[] getData() 
	{ 
		// Cached data wins; source and rawData are ignored once data is set.
		if (data != null) 
		{ 
			return data; 
		} 

		if (source != null) 
		{ 
			final String text = StringEncodingHelper.formatText(source); 
			MessageEncoder encoder = null;

			try 
			{ 
				final StringAppender appender = new StringAppender(); 
				appender.append(text); 
				encoder = CodePageResolver.getEncoding(appender.getLength()); 
				appender.clear(); 
			} 
			catch (RuntimeException ex) 
			{ 
				// If choosing an encoding fails, the default encoder is used instead.
				encoder = MessageEncoder.getDefault(); 
			} 

			rawData = encoder.getBytes(text); 
		} 

		if (rawData == null) 
		{ 
			return null; 
		} 

		// Result is cached, so later changes to rawData have no effect.
		data = (compressed)? new CompressionCodec().compress(rawData) : CompressionCodec.storeUncompressed(rawData); 

		return data; 
	}

	@Override
	MapiProperty cloneProperty()
	{
        // Shares array references with the original rather than copying them.
        final LazyMapiProperty clone = new LazyMapiProperty();
        clone.signedFlag = this.signedFlag;
        clone.source = this.source;
        clone.rawData = this.rawData;
        clone.data = this.data;
        clone.compressed = this.compressed;
        return clone;
    }

}
