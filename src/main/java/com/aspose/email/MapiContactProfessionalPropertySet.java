/*
 * Holds a contact's work details (title, company, department, office location, manager, assistant
 * and profession) as plain strings and moves them between MAPI properties and vCard lines. The
 * MapiMessage and MapiPropertyCollection constructors read the same seven tags. The VCard
 * constructor maps TITLE, ORG, ROLE and several vendor-specific headers. writeToVCard and
 * writeToMessage write the values back out. Office location travels only through MAPI, because
 * neither vCard path reads or writes it.
 */
package com.aspose.email;

import com.aspose.email.internal.regex.RegexUtil;
import com.aspose.email.internal.strings.StringUtil;

/**
 * Represent Contact's professional information.
 */
public final class MapiContactProfessionalPropertySet {
	private String title;
	/**
	 * Gets/sets the contact's title.
	 */
	public final String getTitle() {
		return this.title;
	}

	public final void setTitle(String value) {
		this.title = value;
	}

	private String companyName;
	/**
	 * Gets/sets the contact's company.
	 */
	public final String getCompanyName() {
		return this.companyName;
	}

	public final void setCompanyName(String value) {
		this.companyName = value;
	}

	private String departmentName;
	/**
	 * Gets/sets the contact's department.
	 */
	public final String getDepartmentName() {
		return this.departmentName;
	}

	public final void setDepartmentName(String value) {
		this.departmentName = value;
	}

	private String officeLocation;
	/**
	 * Gets/sets the contact's office location.
	 */
	public final String getOfficeLocation() {
		return this.officeLocation;
	}

	public final void setOfficeLocation(String value) {
		this.officeLocation = value;
	}

	private String managerName;
	/**
	 * Gets/sets the contact's manager name.
	 */
	public final String getManagerName() {
		return this.managerName;
	}

	public final void setManagerName(String value) {
		this.managerName = value;
	}

	private String assistant;
	/**
	 * Gets/sets the contact's assistant's name.
	 */
	public final String getAssistant() {
		return this.assistant;
	}

	public final void setAssistant(String value) {
		this.assistant = value;
	}

	private String profession;
	/**
	 * Gets/sets the contact's profession.
	 */
	public final String getProfession() {
		return this.profession;
	}

	public final void setProfession(String value) {
		this.profession = value;
	}

	public MapiContactProfessionalPropertySet() {
	}

	/**
	 * Sets only the company and title; the other five fields stay null.
	 */
	public MapiContactProfessionalPropertySet(String companyName, String title) {
			this.companyName = companyName;
			this.title = title;
	}

	MapiContactProfessionalPropertySet(MapiMessage msg) {
		ArgumentChecks.requireNonNull(msg, "msg");

		title = msg.tryGetPropertyString(0x3a17001e); // PR_TITLE
		companyName = msg.tryGetPropertyString(0x3a16001e); // PR_COMPANY_NAME
		departmentName = msg.tryGetPropertyString(0x3a18001e); // PR_DEPARTMENT_NAME
		officeLocation = msg.tryGetPropertyString(0x3a19001e); // PR_OFFICE_LOCATION
		managerName = msg.tryGetPropertyString(0x3a4e001e); // PR_MANAGER_NAME
		assistant = msg.tryGetPropertyString(0x3a30001e); // PR_ASSISTANT
		profession = msg.tryGetPropertyString(0x3a46001e); // PR_PROFESSION
	}

	/**
	 * Only keys with the 001E string type are looked up, and a field whose key is missing stays
	 * null.
	 */
	public MapiContactProfessionalPropertySet(MapiPropertyCollection properties) {
		if (properties.containsKey(0x3a17001e))
			this.title = properties.get_Item(0x3a17001e).toString();
		if (properties.containsKey(0x3a16001e))
			this.companyName = properties.get_Item(0x3a16001e).toString();
		if (properties.containsKey(0x3a18001e))
			this.departmentName = properties.get_Item(0x3a18001e).toString();
		if (properties.containsKey(0x3a19001e))
			this.officeLocation = properties.get_Item(0x3a19001e).toString();
		if (properties.containsKey(0x3a4e001e))
			this.managerName = properties.get_Item(0x3a4e001e).toString();
		if (properties.containsKey(0x3a30001e))
			this.assistant = properties.get_Item(0x3a30001e).toString();
		if (properties.containsKey(0x3a46001e))
			this.profession = properties.get_Item(0x3a46001e).toString();
	}

	/**
	 * A field with no matching vCard line stays null; for manager, assistant and profession
	 * several headers are checked in turn, and the last one present wins.
	 */
	MapiContactProfessionalPropertySet(VCard vcard) {
		// TITLE
		if (vcard.contains("TITLE"))
			this.setTitle(vcard.getProperty("TITLE").getValue());

		if (vcard.contains("ORG")) {
			// writeToVCard emits ORG as company;department, and the first two values read back
			// into those fields; an ORG with a single value sets only the company.
			String[] pieces = VCardProperty.splitValues(vcard.getProperty("ORG").getValue());

			if (pieces.length > 0) {
				this.setCompanyName(pieces[0]);

				if (pieces.length > 1)
					this.setDepartmentName(pieces[1]);
			}
		}

		// X-KADDRESSBOOK-X-ManagersName is checked last, so it overrides any other manager header
		// that is also present.
		if (vcard.contains("X-MANAGER"))
			this.setManagerName(vcard.getProperty("X-MANAGER").getValue());
		if (vcard.contains("X-MS-MANAGER"))
			this.setManagerName(vcard.getProperty("X-MS-MANAGER").getValue());
		if (vcard.contains("X-EVOLUTION-MANAGER"))
			this.setManagerName(vcard.getProperty("X-EVOLUTION-MANAGER").getValue());
		if (vcard.contains("X-KADDRESSBOOK-X-ManagersName"))
			this.setManagerName(vcard.getProperty("X-KADDRESSBOOK-X-ManagersName").getValue());

		if (vcard.contains("X-ASSISTANT"))
			this.setAssistant(vcard.getProperty("X-ASSISTANT").getValue());
		if (vcard.contains("X-MS-ASSISTANT"))
			this.setAssistant(vcard.getProperty("X-MS-ASSISTANT").getValue());
		if (vcard.contains("X-EVOLUTION-ASSISTANT"))
			this.setAssistant(vcard.getProperty("X-EVOLUTION-ASSISTANT").getValue());
		if (vcard.contains("X-KADDRESSBOOK-X-AssistantsName"))
			this.setAssistant(vcard.getProperty("X-KADDRESSBOOK-X-AssistantsName").getValue());

		if (vcard.contains("X-KADDRESSBOOK-X-Profession"))
			this.setProfession(vcard.getProperty("X-KADDRESSBOOK-X-Profession").getValue());
		// ROLE is checked after the KAddressBook header, so ROLE wins when both are present;
		// writeToVCard also writes the profession as ROLE.
		if (vcard.contains("ROLE"))
			this.setProfession(vcard.getProperty("ROLE").getValue());
	}

	MapiContactProfessionalPropertySet(String company, String department,
			String officeLocation, String title, String managerName,
			String assistant, String profession) {
		this.companyName = company;
		this.departmentName = department;
		this.officeLocation = officeLocation;
		this.title = title;
		this.managerName = managerName;
		this.assistant = assistant;
		this.profession = profession;
	}

	final void writeToVCard(VCard vcard) {
		if (!StringUtil.isNullOrEmpty(title)) {
			VCardProperty titleItem = new VCardProperty();
			titleItem.setName("TITLE");
			titleItem.setValue(title);
			vcard.addItem(titleItem);
		}

		if (!StringUtil.isNullOrEmpty(this.getProfession())) {
			VCardProperty prop = new VCardProperty();
			prop.setName("ROLE");
			prop.setValue(this.getProfession());
			vcard.addItem(prop);
		}

		// Joins company and department with ';' and strips trailing semicolons: company "Acme"
		// with an empty department gives "Acme;" and then "Acme", and with both empty ";" becomes
		// "", so no ORG line is added.
		String s = RegexUtil.replace(StringUtil.format(
				"{0};{1}",
				new Object[] { getCompanyName(),
						getDepartmentName() }), ";+$", StringUtil.EMPTY);

		if (!StringUtil.isNullOrEmpty(s)) {
			VCardProperty prop = new VCardProperty();
			prop.setName("ORG");
			prop.setValue(s);
			vcard.addItem(prop);
		}
		
		// Manager and assistant are written under the X-MS- names, which the VCard constructor
		// also reads.
		if (!StringUtil.isNullOrEmpty(this.getManagerName())) {
			VCardProperty prop = new VCardProperty();
			prop.setName("X-MS-MANAGER");
			prop.setValue(this.getManagerName());			
			vcard.addItem(prop);
		}

		if (!StringUtil.isNullOrEmpty(this.getAssistant())) {
			VCardProperty prop = new VCardProperty();
			prop.setName("X-MS-ASSISTANT");
			prop.setValue(this.getAssistant());			
			vcard.addItem(prop);
		}
	}

	final void writeToMessage(MapiMessage message) {		
		// uc is added to each tag to turn its 001E type suffix into 001F when isStoreUnicodeOk is
		// true, leaving the property id unchanged.
		int uc = message.isStoreUnicodeOk() ? 1 : 0;

		// All seven fields are written on every call, including those that are null or empty.
		MapiPropertyHelper.setStringProperty(0x3a17001eL + uc, title, message); // PR_TITLE
		MapiPropertyHelper.setStringProperty(0x3a16001eL + uc, companyName, message); // PR_COMPANY_NAME
		MapiPropertyHelper.setStringProperty(0x3a18001eL + uc, departmentName, message); // PR_DEPARTMENT_NAME
		MapiPropertyHelper.setStringProperty(0x3a19001eL + uc, officeLocation, message); // PR_OFFICE_LOCATION
		MapiPropertyHelper.setStringProperty(0x3a4e001eL + uc, managerName, message); // PR_MANAGER_NAME
		MapiPropertyHelper.setStringProperty(0x3a30001eL + uc, assistant, message); // PR_ASSISTANT
		MapiPropertyHelper.setStringProperty(0x3a46001eL + uc, profession, message); // PR_PROFESSION
	}
}
