package com.aspose.email;

class TzoffsetToProperty extends ICalProperty {
	/**
	 UTC offset which is in use in this time zone observance.
	 */
	private UtcOffset offsetTo;

	/**
	 UTC offset which is in use in this time zone observance.
	 */
	public UtcOffset getOffsetTo() {
		return offsetTo;
	}

	/**
	 Initializes a new instance of the TzoffsetToProperty class.
	 */
	public TzoffsetToProperty() {
		// Leaves offsetTo null, so getValue returns an empty string until a value is set.
		super("TZOFFSETTO");
	}

	/**
	 Initializes a new instance of the TzoffsetToProperty class.
	 
	 @param offset
	 The offset.
	 */
	public TzoffsetToProperty(String offset) {
		super("TZOFFSETTO");
		setValue(offset);
	}

	/**
	 Initializes a new instance of the TzoffsetToProperty class.
	 
	 @param pList
	 The parameters.
	 @param offset
	 The offset.
	 */
	public TzoffsetToProperty(ParameterList pList, String offset) {
		super("TZOFFSETTO", pList);
		setValue(offset);
	}

	/**
	 * Keeps the given UtcOffset as is; the string constructors parse through setValue.
	 */
	public TzoffsetToProperty(UtcOffset offset) {
		super("TZOFFSETTO");
		offsetTo = offset;
	}

	/**
	 Sets the value of the property.
	 
	 @param value
	 A string representation of the value.
	 */
	@Override
	protected void setValue(String value) {
		offsetTo = new UtcOffset(value);
	}

	/**
	 Gets the string representation of the property's value.
	 
	 @return A string representation of the property's value.
	 */
	@Override
	protected String getValue() {
		// Returns an empty string rather than null when unset.
		if (offsetTo != null)
			return offsetTo.toString();
		else
			return "";
	}

	/**
	 * Gets the offset.
	 */
	public final UtcOffset getTypedValue() {
		return offsetTo;
	}
}
