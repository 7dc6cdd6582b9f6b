package com.aspose.email;

import com.aspose.email.internal.lang.StringExtensions;
import com.aspose.email.internal.runtime.Operators;
import com.aspose.email.system.DateTime;

import java.util.Date;

/**
 This class contains a single vCard event. It holds date (the date  
 *  of the event) and category (the type of the event) of an event.
 
*/
public class CustomerEvent implements Comparable<CustomerEvent>
{
	private EventCategory category;

	/**
	 * Gets the category of the event.
	 * 
	 * @return The category of the event.
	 */
	public EventCategory getCategory()
	{
		return category;
	}

	public void setCategory(EventCategory value)
	{
		category = value;
	}

	private DateTime dateTime = new DateTime();

	/**
	 * Gets the date of the event.
	 * 
	 * @return The date of the event.
	 */
	DateTime getDateTime()
	{
		return dateTime;
	}
	
	public Date getDate()
	{
		return com.aspose.email.system.DateTime.toJava(getDateTime());
	}

	void setDateTime(DateTime value)
	{
		value.CloneTo(dateTime);
	}
	
	public void setDate(Date value)
	{
		setDateTime(com.aspose.email.system.DateTime.fromJava(value));
	}

	/**
	 * Returns the string representation of the current object.
	 * 
	 * @return The string representation of the object.
	 */
        @Override
	public String toString()
	{
		return StringExtensions.format("{0}: {1}", new Object[]{getCategory(), Operators.boxValue(getDateTime())});
	}
        /**Returns a hash-code for the current object.
         * 
         *  @return Hash-code value.*/
        @Override
        public int hashCode()
        {
            return getDateTime().hashCode();
        }

        /**Returns a hash-code for the specified object.
         * 
         *  @return Hash-code value.*/
        public int hashCode(CustomerEvent t)
        {
            if (t == null)
                throw new AsposeArgumentNullException("Parameter can not be null");

        return t.hashCode();
        }



	/**
	 * Tests whether the current CustomerEvent object is equal to a specified object. This method overrides the Equals(Object) method.
	 * 
	 * @param obj The object to test to determine the equality of the current CustomerEvent object.
	 * @return true if equal; otherwise, false.
	 */
        @Override
	public boolean equals(Object obj)
	{
		if (obj == null)
		{
			return false;
                }

                if (!Operators.isInstanceOf(obj, CustomerEvent.class)) {
                    return false;
                }

		return this.equals((CustomerEvent)obj);
	}
	
	/**Tests whether the current CustomerEvent object is equal to a specified object.
     * 
     *  @param obj The object to test to determine the equality of the current CustomerEvent object.
     *  @return true if equal; otherwise, false.*/
    public boolean equals(CustomerEvent obj)
    {
        if (obj == null)
        {
            return false;
        }

        return StringExtensions.equals(this.toString(), obj.toString());
    }

    /**Comparing two objects
     * 
     *  @param t1 first object to compare
     *  @param t2 second object to compare
     *  @return true if objects are equals, false - used overrided Equals method*/
    public boolean equals(CustomerEvent t1, CustomerEvent t2)
    {
        if (t1 == null && t2 == null)
        {
            return true;
        }
        if (t1 == null || t2 == null)
        {
            return false;
        }

        return t1.equals(t2);
    }

    /**Equals operator.
    * 
    *  @param t1 First object to compare.
    *  @param t2 Second object to compare.
    *  @return Returns true if objects are equal.*/
    public static boolean op_Equality(CustomerEvent t1, CustomerEvent t2)
    {
        if (t1 == null && t2 == null)
        {
            return true;
        }
        if (t1 == null || t2 == null)
        {
            return false;
        }

        return t1.equals(t2);
    }

    /**NonEquals operator.
     * 
     *  @param t1 First object to compare.
     *  @param t2 Second object to compare.
     *  @return Returns true if objects are different.*/
    public static boolean op_Inequality(CustomerEvent t1, CustomerEvent t2)
    {
        return !op_Equality(t1, t2);
    }


	/**
	 * Compares the current object with specified object and returns an integer that indicates whether the current 
	 * object is before, after, or in the same position in the sort order.
	 * 
	 * @param obj The object to test.
	 * @return A 32-bit signed integer that indicates the relative order of the objects being compared.
	 * The return value has these meanings: Value Meaning Less than zero The current instance is less than obj. Zero The current instance is equal to obj. Greater than zero The current instance is greater than obj.
	 */
        @Override
        public int compareTo(CustomerEvent obj)
	{
		if (obj == null)
		{
			return 1;
                }

		return DateTime.compare(getDateTime().Clone(), obj.getDateTime().Clone());
	}
}
