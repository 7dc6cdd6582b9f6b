package com.aspose.email;

/** 
 Maintains the state of a cursor.
 */
final class CursorState
{
    /**
     Cursor position
     
     */
    private int position;
    /**
     * The position is not checked against the limit here; callers keep position within limit.
     */
    public int getPosition()
    {
        return position;
    }
    public void setPosition(int value)
    {
        position = value;
    }
    
    /**
     Upper limit of cursor
     
     */
    private int limit;
    public int getLimit()
    {
        return limit;
    }
    public void setLimit(int value)
    {
        limit = value;
    }
    /**
     * Set by the code that drives the search and reset by it; this class only stores the flag.
     */
    private boolean done;

	/**
	 Determines whether this search is completed.

	 */
	public boolean isDone()
	{
		return this.done;
	}
	/**
	 Sets whether this search is completed.

	 */
	public void setDone(boolean value)
	{
		this.done = value;
	}
}
