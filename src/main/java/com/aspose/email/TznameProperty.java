package com.aspose.email;

/**
 Defines the TZNAME calendar property.
 */
class TznameProperty extends ICalProperty implements Enableable {
	/**
	 Time zone name to display.
	 */
	private String tzName;

	/**
	 Initializes a new instance of the TznameProperty class.
	 */
	public TznameProperty() {
		super("TZNAME");
	}

	/**
	 Initializes a new instance of the TznameProperty class.
	 
	 @param timeZoneName
	 Time zone name.
	 */
	public TznameProperty(String timeZoneName) {
		super("TZNAME");
		setValue(timeZoneName);
	}

	/**
	 Initializes a new instance of the TznameProperty class.
	 
	 @param pList
	 Parameters for property.
	 @param value
	 Property value.
	 */
	public TznameProperty(ParameterList pList, String value) {
		super("TZNAME", pList);
		setValue(value);
	}

	/**
	 Sets the value of the property.
	 
	 @param value
	 A string representation of the value.
	 */
	@Override
	protected void setValue(String value) {
		// The value is stored as given, with no parsing or validation. Both value constructors
		// pass through here.
		tzName = value;
	}

	/**
	 Gets the string representation of the property's value.
	 
	 @return A string representation of the property's value.
	 */
	@Override
	protected String getValue() {
		return tzName;
	}
	
	
	/**
	 * New instances start enabled.
	 */
	private boolean enabled = true;

	/**
	 Gets a value indicating whether this instance is enabled.
	 
	 @return <c>true</c> if this instance is enabled; otherwise, <c>false</c>.
	 */
	@Override
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 Sets a value indicating whether this instance is enabled.
	 
	 @param value
	 <c>true</c> if this instance is enabled; otherwise, <c>false</c>.
	 */
	@Override
	public void setEnabled(boolean value) {
		enabled = value;
	}
}
