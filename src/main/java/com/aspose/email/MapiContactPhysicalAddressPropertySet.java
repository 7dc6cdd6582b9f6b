/*
 * Keeps a contact's three postal addresses (work, home and other) as MapiContactPhysicalAddress
 * objects and converts them between MAPI properties and vCard lines. The constructors fill the
 * addresses from a MapiMessage, from a MapiPropertyCollection or from the ADR lines of a VCard.
 * They then set the mailing flag from a stored preference value, where 1 means home, 2 work and 3
 * other. writeToVCard and writeAddressesToMessage go the other way. Every work field is a named
 * property, while home and other mix fixed tags with named properties for the free-form address
 * and the country code.
 */
package com.aspose.email;

import com.aspose.email.internal.collections.StringSwitchMap;
import com.aspose.email.internal.strings.IntParser;
import com.aspose.email.internal.strings.StringUtil;
import com.aspose.email.system.BitConverter;

public final class MapiContactPhysicalAddressPropertySet {
	/**
	 * Gets or sets the business address of the contact.
	 */
	private MapiContactPhysicalAddress workAddress;

	public final MapiContactPhysicalAddress getWorkAddress() {
		return this.workAddress;
	}

	public final void setWorkAddress(MapiContactPhysicalAddress value) {
		this.workAddress = value;
	}

	/**
	 * Gets or sets the home address of the contact.
	 */
	private MapiContactPhysicalAddress homeAddress;

	public final MapiContactPhysicalAddress getHomeAddress() {
		return this.homeAddress;
	}

	public final void setHomeAddress(MapiContactPhysicalAddress value) {
		this.homeAddress = value;
	}

	/**
	 * Gets or sets the other address of the contact.
	 */
	private MapiContactPhysicalAddress otherAddress;

	public final MapiContactPhysicalAddress getOtherAddress() {
		return this.otherAddress;
	}

	public final void setOtherAddress(MapiContactPhysicalAddress value) {
		this.otherAddress = value;
	}

	/**
	 * Initializes a new instance of the MapiContactPhysicalAddressPropertySet class.
	 */
	public MapiContactPhysicalAddressPropertySet() {
		// Each address starts as an empty object, so every getter returns a non-null value until a
		// setter replaces it.
		this.setHomeAddress(new MapiContactPhysicalAddress());
		this.setWorkAddress(new MapiContactPhysicalAddress());
		this.setOtherAddress(new MapiContactPhysicalAddress());
	}

	/**
	 * Initializes a new instance of the MapiContactPhysicalAddressPropertySet class.
	 */
	MapiContactPhysicalAddressPropertySet(MapiMessage msg) {
		// A null message is rejected before any property is read.
		ArgumentChecks.requireNonNull(msg, "msg");

		this.workAddress = new MapiContactPhysicalAddress();

		// Each named id is first mapped to a property tag by getNamedPropertyTag, and the string
		// is then read under that tag.
		this.workAddress.setCity(msg.tryGetPropertyString(msg.getNamedPropertyTag(0x8046))); // 0x8046
		this.workAddress.setAddress(msg.tryGetPropertyString(msg.getNamedPropertyTag(0x801b))); // 0x801b
		this.workAddress.setCountry(msg.tryGetPropertyString(msg.getNamedPropertyTag(0x8049))); // 0x8049
		this.workAddress.setCountryCode(msg.tryGetPropertyString(msg.getNamedPropertyTag(0x80DB))); // 0x80DB
		this.workAddress.setPostalCode(msg.tryGetPropertyString(msg.getNamedPropertyTag(0x8048))); // 0x8048
		this.workAddress.setStateOrProvince(msg.tryGetPropertyString(msg.getNamedPropertyTag(0x8047))); // 0x8047
		this.workAddress.setStreet(msg.tryGetPropertyString(msg.getNamedPropertyTag(0x8045))); // 0x8045

		this.homeAddress = new MapiContactPhysicalAddress();

		// Home city, country, postal code, state and street use fixed tags, while the free-form
		// address and country code are named properties; writeAddressesToMessage writes them back
		// with the same split.
		this.homeAddress.setCity(msg.tryGetPropertyString(0x3A59001e));
		this.homeAddress.setAddress(msg.tryGetPropertyString(msg.getNamedPropertyTag(0x801a))); // 0x801a
		this.homeAddress.setCountry(msg.tryGetPropertyString(0x3A5A001e));
		this.homeAddress.setCountryCode(msg.tryGetPropertyString(msg.getNamedPropertyTag(0x80DA))); // 0x80DA
		this.homeAddress.setPostalCode(msg.tryGetPropertyString(0x3A5B001e));
		this.homeAddress.setStateOrProvince(msg.tryGetPropertyString(0x3A5C001e));
		this.homeAddress.setStreet(msg.tryGetPropertyString(0x3A5D001e));

		this.otherAddress = new MapiContactPhysicalAddress();

		this.otherAddress.setCity(msg.tryGetPropertyString(0x3A5F001e));
		this.otherAddress.setAddress(msg.tryGetPropertyString(msg.getNamedPropertyTag(0x801c))); // 0x801c
		this.otherAddress.setCountry(msg.tryGetPropertyString(0x3A60001e));
		this.otherAddress.setCountryCode(msg.tryGetPropertyString(msg.getNamedPropertyTag(0x80DC))); // 0x80DC
		this.otherAddress.setPostalCode(msg.tryGetPropertyString(0x3A61001e));
		this.otherAddress.setStateOrProvince(msg.tryGetPropertyString(0x3A62001e));
		this.otherAddress.setStreet(msg.tryGetPropertyString(0x3A63001e));

		// The array starts at 0, so if tryGetPropertyInt32 does not write it, no case below
		// matches and no address is marked as the mailing address.
		int[] out = new int[1];

		// preferred mailing address: 1 = home, 2 = work, 3 = other
		msg.tryGetPropertyInt32(msg.getNamedPropertyTag(0x8022), out);
		switch (out[0]) {
		case 1:
			this.homeAddress.setMailingAddress(true);
			break;
		case 2:
			this.workAddress.setMailingAddress(true);
			break;
		case 3:
			this.otherAddress.setMailingAddress(true);
			break;
		}
	}

	/**
	 * Named ids appear here already combined with the 001E string type in the key, e.g. 0x8046
	 * becomes 0x8046001E; only such keys are looked up, and a field whose key is absent is left
	 * unset.
	 */
	public MapiContactPhysicalAddressPropertySet(MapiPropertyCollection properties) {
		this.workAddress = new MapiContactPhysicalAddress();

		if (properties.containsKey(0x8046001eL))
			this.workAddress.setCity(properties.get_Item(0x8046001eL).toString());
		if (properties.containsKey(0x801b001eL))
			this.workAddress.setAddress(properties.get_Item(0x801b001eL).toString());
		if (properties.containsKey(0x8049001eL))
			this.workAddress.setCountry(properties.get_Item(0x8049001eL).toString());
		if (properties.containsKey(0x80db001eL))
			this.workAddress.setCountryCode(properties.get_Item(0x80db001eL).toString());
		if (properties.containsKey(0x8048001eL))
			this.workAddress.setPostalCode(properties.get_Item(0x8048001eL).toString());
		if (properties.containsKey(0x8047001eL))
			this.workAddress.setStateOrProvince(properties.get_Item(0x8047001eL).toString());
		if (properties.containsKey(0x8045001eL))
			this.workAddress.setStreet(properties.get_Item(0x8045001eL).toString());

		this.homeAddress = new MapiContactPhysicalAddress();

		if (properties.containsKey(0x3A59001e))
			this.homeAddress.setCity(properties.get_Item(0x3A59001e).toString());
		if (properties.containsKey(0x801a001eL))
			this.homeAddress.setAddress(properties.get_Item(0x801a001eL).toString());
		if (properties.containsKey(0x3A5A001e))
			this.homeAddress.setCountry(properties.get_Item(0x3A5A001e).toString());
		if (properties.containsKey(0x80da001eL))
			this.homeAddress.setCountryCode(properties.get_Item(0x80da001eL).toString());
		if (properties.containsKey(0x3A5B001e))
			this.homeAddress.setPostalCode(properties.get_Item(0x3A5B001e).toString());
		if (properties.containsKey(0x3A5C001e))
			this.homeAddress.setStateOrProvince(properties.get_Item(0x3A5C001e).toString());
		if (properties.containsKey(0x3A5D001e))
			this.homeAddress.setStreet(properties.get_Item(0x3A5D001e).toString());

		this.otherAddress = new MapiContactPhysicalAddress();

		if (properties.containsKey(0x3A5F001e))
			this.otherAddress.setCity(properties.get_Item(0x3A5F001e).toString());
		if (properties.containsKey(0x801c001eL))
			this.otherAddress.setAddress(properties.get_Item(0x801c001eL).toString());
		if (properties.containsKey(0x3A60001e))
			this.otherAddress.setCountry(properties.get_Item(0x3A60001e).toString());
		if (properties.containsKey(0x80dc001eL))
			this.otherAddress.setCountryCode(properties.get_Item(0x80dc001eL).toString());
		if (properties.containsKey(0x3A61001e))
			this.otherAddress.setPostalCode(properties.get_Item(0x3A61001e).toString());
		if (properties.containsKey(0x3A62001e))
			this.otherAddress.setStateOrProvince(properties.get_Item(0x3A62001e).toString());
		if (properties.containsKey(0x3A63001e))
			this.otherAddress.setStreet(properties.get_Item(0x3A63001e).toString());

		// The 0003 suffix marks a 32-bit integer, read with getInt32; 1, 2 and 3 map to home, work
		// and other as in the message constructor, and any other value marks none.
		if (properties.containsKey(0x80220003L))
			switch (properties.get_Item(0x80220003L).getInt32()) {
			case 1:
				this.homeAddress.setMailingAddress(true);
				break;
			case 2:
				this.workAddress.setMailingAddress(true);
				break;
			case 3:
				this.otherAddress.setMailingAddress(true);
				break;
			default:
				break;
			}
	}

	/**
	 * Each ADR line is parsed into one address: a WORK or HOME type replaces that slot, a later
	 * line of the same type replaces an earlier one, and a line typed both WORK and HOME puts the
	 * same object into both slots.
	 */
	MapiContactPhysicalAddressPropertySet(VCard properties) {
		this.workAddress = new MapiContactPhysicalAddress();
		this.homeAddress = new MapiContactPhysicalAddress();
		this.otherAddress = new MapiContactPhysicalAddress();

		VCardProperty[] addresses = properties.getProperties("ADR");

		// With no ADR lines the constructor returns here, so the default-postal-address header
		// below is never consulted.
		if (addresses == null)
			return;

		for (VCardProperty i : addresses) {
			boolean isMailingAddress = false;
			boolean isWorkAddress = false;
			boolean isHomeAddress = false;

			if (i.getParameters() != null) {
				for (String itemParam : i.getParameters()) {
					if (StringUtil.isNullOrEmpty(itemParam))
						continue;

					// A TYPE parameter carries a comma-separated list after '=', so
					// "TYPE=work,pref" yields "work" and "pref"; any other parameter, such as a
					// bare "HOME", counts as one type name.
					String[] types = StringUtil.startsWith(itemParam, "TYPE", (short) 5) ? StringUtil
							.split(StringUtil.substring(itemParam,
									StringUtil.indexOf(itemParam, "=") + 1), ',')
							: new String[] { itemParam };

					for (String type : types) {
						// Types are upper-cased before lookup, so case is ignored; the cases
						// follow the order of the names given to addressTypes: PREF, WORK, HOME.
						switch (MapiContactPhysicalAddressPropertySet.addressTypes.getIndex(StringUtil.toUpper(type))) {
						case 0:
							isMailingAddress = true;
							break;
						case 1:
							isWorkAddress = true;
							break;
						case 2:
							isHomeAddress = true;
							break;
						}
					}
				}
			}

			// Here the mailing flag comes only from a PREF type; the header handled below can set
			// it on another slot without clearing this one.
			MapiContactPhysicalAddress item = MapiContactPhysicalAddress.parse(i.getValue());
			item.setMailingAddress(isMailingAddress);

			if (isWorkAddress) {
				this.setWorkAddress(item);
			}

			if (isHomeAddress) {
				this.setHomeAddress(item);
			}

			// A line with neither WORK nor HOME goes to the other slot, including the POSTAL line
			// that writeToVCard emits for the other address.
			if (!isWorkAddress && !isHomeAddress) {
				this.setOtherAddress(item);
			}
		}

		if (properties.contains("X-MS-OL-DEFAULT-POSTAL-ADDRESS")) {
			boolean validAddressIdFormat;
			int[] addresIdOut = new int[1];
			// The header value must parse as an integer; if it does not, the flags taken from PREF
			// stay as they are.
			validAddressIdFormat = IntParser.tryParse(properties.getProperty("X-MS-OL-DEFAULT-POSTAL-ADDRESS").getValue(), addresIdOut);
			int addresId = addresIdOut[0];

			if (validAddressIdFormat) {
				switch (addresId) {
				case 1:
					this.homeAddress.setMailingAddress(true);
					break;
				case 2:
					this.workAddress.setMailingAddress(true);
					break;
				case 3:
					this.otherAddress.setMailingAddress(true);
					break;
				}
			}
		}
	}

	/**
	 * Builds one ADR or LABEL line whose single parameter names the type, extended to e.g.
	 * "WORK,PREF" when preferred; a LABEL value has ';' characters trimmed from its ends.
	 */
	private VCardProperty createAddressItem(String type, String title, boolean isLabel, boolean isPreffered) {
		VCardProperty result = new VCardProperty();

		result.setName((isLabel) ? "LABEL" : "ADR");
		result.setValueEncoding(0);
		result.setParameters(new String[] { type });

		if (isPreffered) {
			result.getParameters()[0] = StringUtil.concat(result.getParameters()[0], ",PREF");
		}

		result.setValue((isLabel) ? StringUtil.trimChars(title, new char[] { ';' })
				: title);
		return result;
	}

	/**
	 * For each non-null slot with a non-empty vCard value, emits an ADR line with the structured
	 * value and a LABEL line with the free-form address, or with the structured value when that
	 * text is empty; only the work address uses the caller's encoding, while home and other pass
	 * StringUtil.EMPTY.
	 */
	final void writeToVCard(VCard vcard, String encoding) {
		if (this.workAddress != null) {
			String workAddress = this.workAddress.toVCardValue(encoding);

			if (!StringUtil.isNullOrEmpty(workAddress)) {
				vcard.addItem(createAddressItem("WORK", workAddress, false, this.workAddress.isMailingAddress()));

				if (!StringUtil.isNullOrEmpty(this.workAddress.getAddress())) {
					vcard.addItem(
							createAddressItem("WORK", this.workAddress.getAddress(), true, this.workAddress.isMailingAddress()));
				} else
					vcard.addItem(createAddressItem("WORK", workAddress, true, this.workAddress.isMailingAddress()));
			}
		}

		if (this.homeAddress != null) {
			String homeAddress = this.homeAddress.toVCardValue(StringUtil.EMPTY);

			if (!StringUtil.isNullOrEmpty(homeAddress)) {
				vcard.addItem(createAddressItem("HOME", homeAddress, false, this.homeAddress.isMailingAddress()));

				if (!StringUtil.isNullOrEmpty(this.homeAddress.getAddress())) {
					vcard.addItem(createAddressItem("HOME", this.homeAddress.getAddress(), true, this.homeAddress.isMailingAddress()));
				}
				else
					vcard.addItem(createAddressItem("HOME", homeAddress, true, this.homeAddress.isMailingAddress()));
			}
		}

		if (this.otherAddress != null) {
			String otherAddress = this.otherAddress.toVCardValue(StringUtil.EMPTY);

			if (!StringUtil.isNullOrEmpty(otherAddress)) {
				// The other address is typed POSTAL, which the VCard constructor matches to
				// neither WORK nor HOME, so it reads back into the other slot.
				vcard.addItem(createAddressItem("POSTAL", otherAddress, false, this.otherAddress.isMailingAddress()));

				if (!StringUtil.isNullOrEmpty(this.otherAddress.getAddress())) {
					vcard.addItem(createAddressItem("POSTAL", this.otherAddress.getAddress(), true, this.otherAddress.isMailingAddress()));
				}
				else
					vcard.addItem(createAddressItem("POSTAL", otherAddress, true, this.otherAddress.isMailingAddress()));
			}
		}
	}

	/**
	 * Normalizes the address.
	 *
	 * @param address The address line.
	 */
	private static String normalizeAddressLine(String address) {
		// Whitespace is trimmed first so that trailing commas become end characters, e.g. "  12
		// Main St, " gives "12 Main St," and then "12 Main St".
		return StringUtil.trimChars(StringUtil.trim(address), new char[] { ',' });
	}

	/**
	 * Writes the address to the MapiMessage
	 */
	final void writeAddressesToMessage(MapiMessage msg) {
		// business address
		writeStringProperty(workAddress.getCity(), 0x8046, msg); // 0x8046
		// All three addresses are dereferenced without a null check, so none may have been set to
		// null, unlike in writeToVCard, which skips a null slot; only the free-form address line
		// is normalized before writing.
		writeStringProperty(normalizeAddressLine(workAddress.getAddress()), 0x801b, msg); // 0x801b
		writeStringProperty(workAddress.getCountry(), 0x8049, msg); // 0x8049
		writeStringProperty(workAddress.getCountryCode(), 0x80DB, msg); // 0x80DB
		writeStringProperty(workAddress.getPostalCode(), 0x8048, msg); // 0x8048
		writeStringProperty(workAddress.getStateOrProvince(), 0x8047, msg); // 0x8047
		writeStringProperty(workAddress.getStreet(), 0x8045, msg); // 0x8045

		// 1 switches the string property type from PT_STRING8 to PT_UNICODE
		int unicode = msg.isStoreUnicodeOk() ? 1 : 0;

		// home address
		MapiPropertyHelper.setStringProperty(0x3A59001EL + unicode, homeAddress.getCity(), msg);
		writeStringProperty(normalizeAddressLine(homeAddress.getAddress()), 0x801a, msg); // 0x801a
		// Adding unicode changes only the type bits, e.g. 0x3A5A001E becomes 0x3A5A001F, so the
		// same property id is written with the Unicode type when isStoreUnicodeOk is true.
		MapiPropertyHelper.setStringProperty(0x3A5A001EL + unicode, homeAddress.getCountry(), msg);
		writeStringProperty(homeAddress.getCountryCode(), 0x80DA, msg); // 0x80DA
		MapiPropertyHelper.setStringProperty(0x3A5B001EL + unicode, homeAddress.getPostalCode(), msg);
		MapiPropertyHelper.setStringProperty(0x3A5C001EL + unicode, homeAddress.getStateOrProvince(), msg);
		MapiPropertyHelper.setStringProperty(0x3A5D001EL + unicode, homeAddress.getStreet(), msg);

		// OtherAddress
		MapiPropertyHelper.setStringProperty(0x3A5F001EL + unicode, otherAddress.getCity(), msg);
		writeStringProperty(normalizeAddressLine(otherAddress.getAddress()), 0x801c, msg); // 0x801c
		MapiPropertyHelper.setStringProperty(0x3A60001EL + unicode, otherAddress.getCountry(), msg);
		writeStringProperty(otherAddress.getCountryCode(), 0x80DC, msg); // 0x80DC
		MapiPropertyHelper.setStringProperty(0x3A61001EL + unicode, otherAddress.getPostalCode(), msg);
		MapiPropertyHelper.setStringProperty(0x3A62001EL + unicode, otherAddress.getStateOrProvince(), msg);
		MapiPropertyHelper.setStringProperty(0x3A63001EL + unicode, otherAddress.getStreet(), msg);

		// Later checks override earlier ones: if home and work are both flagged the value is 2,
		// and other wins over both; if none is flagged nothing is written, and any value already
		// on msg stays.
		long prefAddress = 0;

		if (homeAddress.isMailingAddress())
			prefAddress = 1;
		if (workAddress.isMailingAddress())
			prefAddress = 2;
		if (otherAddress.isMailingAddress())
			prefAddress = 3;
		// The preference is stored under named id 0x8022 in the propertySetIdC set, as the eight
		// bytes BitConverter.getBytesInt64 gives for prefAddress.
		if (prefAddress != 0)
			msg.setNamedProperty(3, BitConverter.getBytesInt64(prefAddress), 0x8022L, OleClassIds.propertySetIdC.getGuid()); // 0x8022
	}

	/**
	 * Every named string property this class writes goes into the propertySetIdC set; tag is the
	 * named id, not a full property tag.
	 */
	private void writeStringProperty(String value, int tag, MapiMessage msg) {
		msg.setNamedStringProperty(value, tag, OleClassIds.propertySetIdC.getGuid());
	}

	/**
	 * The order of these names fixes the switch cases in the VCard constructor, so reordering them
	 * changes which flag each type sets.
	 */
	private static final StringSwitchMap addressTypes = new StringSwitchMap("PREF", "WORK", "HOME");
}
