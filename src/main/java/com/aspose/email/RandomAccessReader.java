package com.aspose.email;

/** 
 Reads bytes at arbitrary offsets of an underlying source.
*/
abstract class RandomAccessReader extends ReferenceCounted
{
    abstract int readAt(long offset, byte[] target, int targetOffset, int size);

    abstract long getLength();
}
