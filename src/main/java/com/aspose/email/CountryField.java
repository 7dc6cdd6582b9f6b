package com.aspose.email;

/**
 * iCalendar COUNTRY property holding a raw string value, enabled by default.
 */
class CountryField extends ICalProperty implements Enableable {
	private String value;

	public CountryField() {
		super("COUNTRY");
	}

	/**
	 * Initializes a new instance of the CountryField class.
	 */
	public CountryField(ParameterList parameterList, String value) {
		super("COUNTRY", parameterList);
		setValue(value);
	}

	/**
	 * Sets the Country.
	 * @param value
	 */
	@Override
	protected void setValue(String value) {
		this.value = value;
	}

	/**
	 * Gets the Country.
	 */
	@Override
	protected String getValue() {
		return value;
	}

	/**
	 * New instances start enabled.
	 */
	private boolean enabled = true;

	/**
	 * Indicates whether this instance is enabled.
	 */
	@Override
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Enables or disables this instance.
	 * @param enabled
	 */
	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
