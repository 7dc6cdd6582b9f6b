/*
 * Holds one index record linking a node ID to a data block pointer, a subnode block pointer and a
 * second node ID, and serves it as an IndexRecord keyed by the node ID value. Records come either
 * from raw bytes, whose field widths depend on the version, or from already-decoded values.
 */
package com.aspose.email;

import com.aspose.email.system.BitConverter;

class BlockRecord implements IndexRecord
{

	/**
	 * Version 0 reads 8-byte block pointers at offsets 8 and 16 and the second node ID at 24,
	 * leaving bytes 4 to 7 unread; any other version reads 4-byte fields at 4, 8 and 12, so the
	 * buffer needs at least 28 or 16 bytes respectively.
	 */
	public BlockRecord(byte[] bytes, int version)
	{
		this.version = version;

		this.nid = new NodeId(BitConverter.toUInt32(bytes, 0));

		if (version == 0)
		{
			this.dataBid = new BlockPointer(BitConverter.toUInt64(bytes, 8));
			this.subBid = new BlockPointer(BitConverter.toUInt64(bytes, 16));
			this.subNid = new NodeId(BitConverter.toUInt32(bytes, 24));
		}
		else
		{
			this.dataBid = new BlockPointer(BitConverter.toUInt32(bytes, 4));
			this.subBid = new BlockPointer(BitConverter.toUInt32(bytes, 8));
			this.subNid = new NodeId(BitConverter.toUInt32(bytes, 12));
		}
	}

	public BlockRecord(NodeId id, BlockPointer bid, long subBid, NodeId subNid, int version)
	{
		this.nid = id;
		this.dataBid = bid;
		this.subBid = BlockPointer.fromValue(subBid, version);
		this.subNid = subNid;
	}

	/**
	 * A zero pointer value yields a default BlockPointer instead of going through fromValue.
	 */
	public BlockRecord(long nid, long dataBid, long subBid, long subNid, int version)
	{
		this.nid = new NodeId(nid);
		this.dataBid = dataBid == 0 ? new BlockPointer() : BlockPointer.fromValue(dataBid, version);
		this.subBid = subBid == 0 ? new BlockPointer() : BlockPointer.fromValue(subBid, version);
		this.subNid = new NodeId(subNid);
	}

	/**
	 * NID of the parent node
	 */
	private final NodeId subNid;

	public NodeId getParentId()
	{
		return subNid;
	}

	/**
	 * Block ID (BID) of this block's subnode block
	 */
	private BlockPointer subBid;

	public BlockPointer getSubBid()
	{
		return subBid;
	}

	public void setSubBid(BlockPointer value)
	{
		subBid = value;
	}

	/**
	 * Block ID (BID) of this block's data block.
	 */
	private BlockPointer dataBid;

	public BlockPointer getDataBid()
	{
		return dataBid;
	}

	public void setDataBid(BlockPointer value)
	{
		dataBid = value;
	}

	/**
	 * Node ID of this block
	 */
	private NodeId nid;

	public NodeId getNodeId()
	{
		return nid;
	}

	@Override
	public int getRecordKind()
	{
		return 1;
	}

	@Override
	public long getKey()
	{
		return this.getNodeId().getValue();
	}

	@Override
	public void setKey(long value)
	{
		this.nid = new NodeId(value);
	}

	@Override
	public IndexRecord cloneRecord()
	{
		// The sub-block pointer is rebuilt from its raw value, while the node IDs and data pointer
		// are shared with this record.
		return new BlockRecord(this.nid, this.dataBid, this.subBid.getRawValue(), this.subNid, this.version);
	}

	private int version;

	private long position;

	public void setFileOffset(long value)
	{
		position = value;
	}
}
