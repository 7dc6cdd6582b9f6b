package com.aspose.email;

/**
 * A codec for encodings that carry the name of the file they hold, such as uuencode.
 */
abstract class TransferEncoder2 extends ByteCodec
{
	/**
	 * Written by subclasses and read through getFileName.
	 */
	String fileName;

	/**
	 * The file name the data carries; null until it has been read.
	 */
	final String getFileName()
	{
		return fileName;
	}
}
