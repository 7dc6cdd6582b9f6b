package com.aspose.email;

class TzoffsetFromProperty extends ICalProperty {
	/**
	 UTC offset which is in use when the onset of this time zone observance
	 begins.
	 */
	private UtcOffset offsetFrom;

	/**
	 UTC offset which is in use when the onset of this time zone observance
	 begins.
	 */
	public UtcOffset getOffsetFrom() {
		return offsetFrom;
	}

	/**
	 Initializes a new instance of the TzoffsetFromProperty class.
	 */
	public TzoffsetFromProperty() {
		// Leaves offsetFrom null, so getValue returns an empty string until a value is set.
		super("TZOFFSETFROM");
	}

	/**
	 Initializes a new instance of the TzoffsetFromProperty class.
	 
	 @param offset
	 The offset.
	 */
	public TzoffsetFromProperty(String offset) {
		super("TZOFFSETFROM");
		setValue(offset);
	}

	/**
	 Initializes a new instance of the TzoffsetFromProperty class.
	 
	 @param pList
	 The parameters.
	 @param offset
	 The offset.
	 */
	public TzoffsetFromProperty(ParameterList pList, String offset) {
		super("TZOFFSETFROM", pList);
		setValue(offset);
	}

	/**
	 * Keeps the given UtcOffset without parsing, unlike the string constructors, which build a new
	 * one through setValue.
	 */
	public TzoffsetFromProperty(UtcOffset offset) {
		super("TZOFFSETFROM");
		offsetFrom = offset;
	}

	/**
	 Sets the value of the property.
	 
	 @param value
	 A string representation of the value.
	 */
	@Override
	protected void setValue(String value) {
		offsetFrom = new UtcOffset(value);
	}

	/**
	 Gets the string representation of the property's value.
	 
	 @return A string representation of the property's value.
	 */
	@Override
	protected String getValue() {
		// Returns an empty string rather than null when unset, unlike TzurlProperty.
		if (offsetFrom != null)
			return offsetFrom.toString();
		else
			return "";
	}

	/**
	 * Gets the offset.
	 */
	public final UtcOffset getTypedValue() {
		return offsetFrom;
	}
}
