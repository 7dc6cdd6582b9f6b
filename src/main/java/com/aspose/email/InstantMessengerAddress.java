package com.aspose.email;

import com.aspose.email.internal.core.StringUtil;
import com.aspose.email.internal.runtime.Operators;

public class InstantMessengerAddress implements Comparable<InstantMessengerAddress>
{
	private boolean preferred;
	
	/**
	 * Indicates whether instant messenger address is preferred among others.
	 * @return true - preferred, otherwise the same kind of instant messengers may exist
	 */
	public boolean getPrefered()
	{
		return preferred;
	}
	
	/**
	 * Indicates whether instant messenger address is preferred among others.
	 * @param value true - preferred, otherwise the same kind of instant messengers may exist
	 */
	public void setPrefered(boolean value)
	{
		preferred = value;
	}
	
	private InstantMessengerCategory category;

	/**
	 * Gets instant messenger system category (Yahoo, Skype, etc.)
	 * @return the instant messenger system category
	 */
	public InstantMessengerCategory getCategory()
	{
		return category;
	}
	
	/**
	 * Sets instant messenger system category (Yahoo, Skype, etc.)
	 * @param value the instant messenger system category
	 */
	public void setCategory(InstantMessengerCategory value)
	{
		category = value;
	}
	
	private String address;
	
	/**
	 * Gets instant messenger address (login)
	 * @return instant messenger address (login)
	 */
	public String getAddress()
	{
		return address;
	}
	
	/**
	 * Sets instant messenger address (login)
	 * @param value instant messenger address (login)
	 */
	public void setAddress(String value)
	{
	    address = value;
	}

	 /**
     * Returns a string that represents the current InstantMessengerAddress object.
	  * @return the string representation of InstantMessengerAddress
	  */
	@Override
	public String toString()
	{
	   return StringUtil.format("{0}: {1}", new Object[]{getCategory(), getAddress()});
	}

	@Override
	public int hashCode()
	{
		// Hash uses the address only, while equality compares category and address, which stays
		// consistent because equal objects share the address.
		return getAddress() == null ? 0 : getAddress().hashCode();
	}
	public int hashCode(InstantMessengerAddress obj)
	{
		if (obj == null)
		{
			throw new AsposeArgumentNullException("Parameter can not be null");
		}
		if (!Operators.is(obj, InstantMessengerAddress.class))
		{
			throw new AsposeArgumentException("Parameter is not compatible");
		}
		return obj.hashCode();
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (obj == null)
		{
			return false;
		}
		// A non-null object of another type throws instead of returning false.
		if (!Operators.is(obj, InstantMessengerAddress.class))
		{
			throw new AsposeArgumentException("Parameter is not compatible");
		}
		return this.equals((InstantMessengerAddress)obj);
	}
	public boolean equals(InstantMessengerAddress obj)
	{
		if (obj == null)
			
		{
			return false;
		}
		
		// Compares the rendered "category: address" text.
		return StringUtil.equals(this.toString(), obj.toString());
	}
	public boolean equals(InstantMessengerAddress x,InstantMessengerAddress y)
	{
		if (x == null && y == null)
		{
			return true;
		}
		if (x != null && y != null)
		{
			return x.equals(y);
		}
		return false;
	}
	
	public static boolean op_Equality(InstantMessengerAddress x, InstantMessengerAddress y)
	{
		if (x == null && y == null)
		{
			return true;
		}
		if (x != null && y != null)
		{
			return x.equals(y);
		}
		return false;
	}
	
	
	public static boolean op_Inequality(InstantMessengerAddress x, InstantMessengerAddress y)
	{
		return !op_Equality(x, y);
	}

	@Override
	public int compareTo(InstantMessengerAddress obj)
	{
		if (obj == null)
		{
			return 1;
		}
		// Orders by address only; a null argument sorts first.
		return StringUtil.compare(this.getAddress(), obj.getAddress(), (short)3);
	}
	
	
}
