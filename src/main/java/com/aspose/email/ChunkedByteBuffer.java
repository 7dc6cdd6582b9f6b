/*
 * Queues bytes first in, first out across a singly linked list of chunks, each holding a byte
 * array whose unread region is given by an offset and a length. A writer calls reserveWrite to get
 * an array and start offset with room for at least the requested bytes, fills it, then calls
 * commitWrite with the count actually written; the tail chunk takes all writes. A reader takes
 * bytes from the head, either copying them with read or looking at the head's region with
 * getReadRegions and dropping it with skip. Chunks that empty out move to a free list and are
 * reused before any new chunk is allocated.
 */
package com.aspose.email;

import com.aspose.email.internal.runtime.ArrayHelper;
import com.aspose.email.internal.runtime.MathHelper;
import com.aspose.email.system.Array;

/** 
 A byte buffer implementation that allows data to be queued up and removed in FIFO order.
 */
class ChunkedByteBuffer
{
    /**
     * One segment of the queue; bytes from offset to offset plus length are unread, and the space
     * after them is free for writing.
     */
    static class Chunk
    {
        private byte[] data;
        private int offset;
        private int length;
        private Chunk next;
        
        public Chunk(int minimumLength)
        {
            allocateData(minimumLength);
        }
        
        /**
         * Example: a request of 3000 becomes 6000, then (6000 + 1023) / 1024 * 1024 = 6144 bytes;
         * any request under 2048 is raised to 2048 and yields 4096.
         */
        private void allocateData(int minimumLength)
        {
            if (minimumLength < 2 * 1024)
            {
                minimumLength = 2 * 1024;
            }
            
            // Twice the requested size, rounded up to a multiple of 1024.
            minimumLength = (minimumLength * 2 + 1023) / 1024 * 1024;
            
            this.data = new byte[minimumLength];
        }
        
        public final void commit(int length)
        {
            this.length += length;
        }
        
        /**
         * Results come back through the one-element arrays buffer and offset, or null and 0 with
         * false when the chunk cannot take minimumLength more bytes. An empty chunk restarts at
         * offset 0 and is reallocated if its array is too small, which lets a reused free chunk
         * serve a larger request.
         */
        public final boolean reserve(int minimumLength, byte[][] buffer, int[] offset)
        {
            if (this.length == 0)
            {
                this.offset = 0;
                
                if (this.data.length < minimumLength)
                {
                    this.allocateData(minimumLength);
                }
            }
            
            if (this.data.length - (this.offset + this.length) >= minimumLength)
            {
                buffer[0] = this.data;
                offset[0] = this.offset + this.length;
                
                return true;
            }
            // Copy data to the start of the current chunk if we have space.
            else if (this.length < 64 && this.data.length - this.length >= minimumLength)
            {
                // Compaction is only tried when fewer than 64 bytes are held, keeping the copy
                // small; with 30 unread bytes at offset 4000 of a 4096 array and 200 requested,
                // the tail room is 66, so the bytes move to index 0 and 4066 are free.
                ArrayHelper.copy(Array.boxing(this.data), this.offset, Array.boxing(this.data), 0, this.length);
                this.offset = 0;
                
                buffer[0] = this.data;
                offset[0] = this.offset + this.length;
                
                return true;
            }
            else
            {
                buffer[0] = null;
                offset[0] = 0;
                
                return false;
            }
        }
        
        public final void getReadRegion(byte[][] buffer, int[] offset, int[] length)
        {
            buffer[0] = this.data;
            offset[0] = this.offset;
            length[0] = this.length;
        }
        
        /**
         * A chunk holding less than count returns fewer bytes, and the caller moves on to the next
         * chunk.
         */
        public final int read(byte[] buffer, int offset, int count)
        {
            // Limit the write to the amount of data available.
            int written = MathHelper.min(count, this.length);
            
            ArrayHelper.copy(Array.boxing(this.data), this.offset, Array.boxing(buffer), offset, written);
            
            this.length -= written;
            this.offset += written;
            
            return written;
        }
        
        /**
         * The caller must keep count within getLength; the value is applied as given.
         */
        public final void skip(int count)
        {
            this.offset += count;
            this.length -= count;
        }
        
        public final void reset()
        {
            this.length = 0;
        }
        
        public final int getLength()
        {
            return this.length;
        }
        
        public final Chunk getNext()
        {
            return this.next;
        }
        
        public final void setNext(Chunk value)
        {
            this.next = value;
        }
    }
    
    /**
     * First chunk with unread data; read, skip and getReadRegions work on it.
     */
    private Chunk head;
    /**
     * Chunk that receives writes; it is null exactly when head is null.
     */
    private Chunk tail;
    /**
     * Emptied chunks kept for reuse, linked through their next field.
     */
    private Chunk freeHead;
    
    /**
     * Bytes committed and not yet read or skipped, summed over all chunks.
     */
    private int byteCount;
    
    /**
     * A free chunk is taken regardless of minimumLength, since reserve regrows an empty chunk as
     * needed; only without one is a new chunk sized for the request.
     */
    private void appendChunk(int minimumLength)
    {
        Chunk chunk = null;
        
        if (this.freeHead != null)
        {
            chunk = this.freeHead;
            this.freeHead = chunk.getNext();
            chunk.setNext(null);
        }
        else
        {
            chunk = new Chunk(minimumLength);
        }
        
        if (this.tail != null)
        {
            this.tail.setNext(chunk);
        }
        else
        {
            this.head = chunk;
        }
        
        this.tail = chunk;
    }
    
    /**
     * Must follow reserveWrite, which guarantees a tail; length is the number of bytes actually
     * written into the reserved region.
     */
    public final void commitWrite(int length)
    {
        this.tail.commit(length);
        this.byteCount += length;
    }
    
    /**
     * The second reserve on the new tail succeeds because that chunk is empty and gets an array of
     * at least minimumLength.
     */
    public final void reserveWrite(int minimumLength, byte[][] buffer, int[] offset)
    {
        if (this.tail == null || !this.tail.reserve(minimumLength, buffer, offset))
        {
            this.appendChunk(minimumLength);
            this.tail.reserve(minimumLength, buffer, offset);
        }
    }
    
    /**
     * Exposes only the head chunk's unread bytes; later chunks are reached once skip consumes the
     * head. Head must not be null.
     */
    public final void getReadRegions(byte[][] buffer, int[] offset, int[] length)
    {
        this.head.getReadRegion(buffer, offset, length);
    }
    
    /**
     * Copies from successive head chunks until count is met or the queue runs dry; asking for 100
     * with chunks holding 60 and 10 returns 70 and moves both chunks to the free list. With a
     * non-zero count, head must not be null on entry.
     */
    public final int read(byte[] buffer, int offset, int count)
    {
        int total = 0;
        
        while (count != 0)
        {
            int read = this.head.read(buffer, offset, count);
            offset += read;
            count -= read;
            
            total += read;
            this.byteCount -= read;
            
            if (this.head.getLength() == 0)
            {
                Chunk done = this.head;
                this.head = this.head.getNext();
                
                if (this.head == null)
                {
                    this.tail = null;
                }
                
                // The retired chunk keeps its array with length 0, so a later reserve restarts it
                // at offset 0.
                done.setNext(this.freeHead);
                this.freeHead = done;
            }
            
            if (count == 0 || this.head == null)
            {
                return total;
            }
        }
        
        return total;
    }
    
    public final void skip(int count)
    {
        this.head.skip(count);
        this.byteCount -= count;
        
        if (this.head.getLength() == 0)
        {
            Chunk done = this.head;
            this.head = this.head.getNext();
            
            if (this.head == null)
            {
                this.tail = null;
            }
            
            done.setNext(this.freeHead);
            this.freeHead = done;
        }
    }
    
    public final void clear()
    {
        // Reset all chunks.
        while (this.head != null)
        {
            // Zeroing the length lets reserve reuse the chunk from offset 0 while its array is
            // kept.
            this.head.reset();
            Chunk done = this.head;
            this.head = this.head.getNext();
            
            if (this.head == null)
            {
                this.tail = null;
            }
            
            done.setNext(this.freeHead);
            this.freeHead = done;
        }
        
        this.byteCount = 0;
    }
    
    public final int getByteCount()
    {
        return this.byteCount;
    }
}
