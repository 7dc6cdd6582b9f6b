package com.aspose.email;

import com.aspose.email.internal.lang.IntParser;
import com.aspose.email.internal.lang.LongParser;
import com.aspose.email.internal.lang.NumberConverter;
import com.aspose.email.internal.lang.StringUtil;
import com.aspose.email.internal.runtime.Boxing;
import com.aspose.email.internal.runtime.StringSwitchMap;
import com.aspose.email.system.DateTime;
import com.aspose.email.system.exceptions.InvalidOperationException;

class ContactConverter 
{

	protected int flags;
	protected MapiContact mapiContact;

	private static final StringSwitchMap categoryCodes;


	/**
	 * Builds a Contact from a flat list of prefixed name/value parameters. The prefix code picks a
	 * namespace and the name code picks the field. Parameters whose prefix or name has no matching
	 * case are skipped without error. Repeated names overwrite earlier values, except where a case
	 * adds a new entry.
	 */
	protected final Contact loadContact(Iterable<PropertyParameter> collection)
	{
		Contact contact = new Contact ();
		// Each address kind is created only when the first field of that kind arrives. All later
		// fields of the same kind then fill the same object, and kinds never mentioned stay unset.
		PostalAddress h = null; 
        PostalAddress w = null; 
        PostalAddress o = null ;

        // Holds the last postal address id seen, which is applied after the loop. A later id
        // parameter replaces an earlier one, and 0 means none was given.
        int flag = 0 ;
		for (PropertyParameter pp : collection)
		{
			String s = PropertyValueConverter.asString(pp.getValue());
			switch (categoryCodes.lookup(StringUtil.normalize(pp.getPrefix()) )) {
				case 242:
					switch (categoryCodes.lookup(StringUtil.normalize(pp.getName())))
					{
						case 246:
                            contact.setNotes(s);
                            break;
					}
                        break;
				case 241:
					switch (categoryCodes.lookup(StringUtil.normalize(pp.getName()))) {
						case 244:
                            contact.getId().setStringId(s);
                            break;
						case 245:

							// Two spellings of the person content class are accepted. Any other
							// value aborts the whole load with an exception, so nothing is
							// returned for that input.
							if (!"urn:content-class:person".equals(StringUtil.normalize(pp.getValue())) && !"urn:content-classes:person".equals(StringUtil.normalize(pp.getValue())) )
                            {				
                                throw new InvalidOperationException("Content class should be \"urn:content-class:person\"");
                            }
                            break;
					}
                        break;
				case 243:
					{
						// A new DateTime is made for each parameter, so a date written into it
						// below is not shared with the date of another parameter.
						DateTime date = new DateTime();
						switch (categoryCodes.lookup(StringUtil.normalize(pp.getName()))) {
							case 230:

								contact.getAssociatedPersons().setManager(s);
								break;
							case 235:

								contact.getAssociatedPersons().setReferredBy(s);
								break;
							case 248:
							case 249:
							case 247:
								MailAddressCollection mailAddressCollection = new MailAddressCollection();
								mailAddressCollection.addFromString(s);
								// Only the first address parsed from the value is used. A value
								// that yields no address leaves the slot untouched.
								if (mailAddressCollection.size() == 0) break;
								MailAddress mailAddress = mailAddressCollection.get_Item(0);
								EmailAddress entry = new EmailAddress(mailAddress.getAddress(), mailAddress.getDisplayName());
								// the sixth character of the name holds the e-mail slot number
								switch (pp.getName().charAt(5)) {
									case '1':

										contact.getEmailAddresses().set_Item(EmailAddressCategory.getEmail1(), entry);
										break;
									case '2':

										contact.getEmailAddresses().set_Item(EmailAddressCategory.getEmail2(), entry);
										break;
									case '3':

										contact.getEmailAddresses().set_Item(EmailAddressCategory.getEmail3(), entry);
										break;
								}
                                break;
							case 250:

								contact.setFileAs(s);
								break;
							case 251:
								// The one-element array receives the parsed result. A value that
								// is not an integer leaves the file-as mapping unchanged.
								int[] intTC = new int[1]; 
								boolean flag1 = !IntParser.tryParse(s,intTC) ;
								int mode = intTC[0];
								if (!flag1)
								{
									long l6;
									switch ((mode))
									{
										case 1:
											l6 = 0x8017;
											break;
										case 2:
											l6 = 0x8037;
											break;
										case 3:
											l6 = 0x3A16;
											break;
										case 4:
											l6 = 0x8019;
											break;
										case 5:
											l6 = 0x8018;
											break;
										// Any integer outside 1 to 5 still sets a mapping, using
										// 0xFFFFFFFF rather than leaving it unset.
										default:
											l6 = 0xFFFFFFFFL;
											break;
									}
									contact.setFileAsMapping(l6);
								}
                                break;

							case 252:

								contact.setAccount(s);
								break;
							case 253:

								contact.getUrls().setBusinessHomePage(s);
								break;
							case 254:

								contact.setDisplayName(s);
								break;
							case 255:

								contact.setCustomerId(s);
								break;
							case 256:

								contact.setDepartmentName(s);
								break;
							case 257:

								contact.getUrls().setFtp(s);
								break;
							case 258:

								contact.setGender(NumberConverter.toInt32(s));
								break;
							case 259:

								contact.setGivenName(s);
								break;
							case 260:

								contact.setGovernmentIdNumber(s);
								break;
							case 261:

								contact.setHobbies(s);
								break;
							case 262:

								contact.setInitials(s);
								break;
							case 263:

								contact.setLanguage(s);
								break;
							case 264:

								contact.setLocation(s);
								break;
							case 265:

								contact.getUrls().setProfile(s);
								break;
							case 266:

								contact.setMiddleName(s);
								break;
							case 267:

								contact.setSuffix(s);
								break;
							case 268:

								contact.setNickname(s);
								break;
							case 269:

								contact.setCompanyName(s);
								break;
							case 270:

								contact.getUrls().setHomePage(s);
								break;
							case 271:

								contact.setPrefix(s);
								break;
							case 272:

								contact.setProfession(s);
								break;
							case 273:

								contact.setOfficeLocation(s);
								break;
							case 274:

								contact.getAssociatedPersons().setAssistant(s);
								break;
							case 275:

								contact.setSurname(s);
								break;
							case 276:

								contact.getAssociatedPersons().setSpouse(s);
								break;
							case 277:

								contact.setJobTitle(s);
								break;
							case 278:
								DateTime[] anAr = {date};
                                // A parsed date is stored in universal time. An unparseable value
                                // clears the event date instead of keeping an earlier one.
                                boolean flag2 = !DateTime.tryParse(s,anAr);
								if (!flag2)
								{
									anAr[0].toUniversalTime().CloneTo(date);
									contact.getEvents().setPrimaryEventDate(date);
									break;
								}
								contact.getEvents().setPrimaryEventDate((DateTime) null);
								break;
							case 279:
								anAr = new DateTime[] {date};
								boolean flag3 = !DateTime.tryParse(s, anAr);
								if (!flag3)
								{
									anAr[0].toUniversalTime().CloneTo(date);
									contact.getEvents().setSecondaryEventDate(date);
									break;
								}
								contact.getEvents().setSecondaryEventDate(null);
								break;
							case 280:
								// The address is attached to the contact before its first field is
								// set, so the setters below change the stored object.
								if (w == null)
									contact.getPhysicalAddresses().setWorkAddress(w = new PostalAddress());
								w.setAddress(s);
								break;
							case 286:
								if (w == null)
									contact.getPhysicalAddresses().setWorkAddress(w = new PostalAddress());
								w.setStateOrProvince(s);
								break;
							case 284:
								if (w == null)
									contact.getPhysicalAddresses().setWorkAddress(w = new PostalAddress());
								w.setPostalCode(s);
								break;
							case 285:
								if (w == null)
									contact.getPhysicalAddresses().setWorkAddress(w = new PostalAddress());
								w.setPostOfficeBox(s);
								break;
							case 287:
								if (w == null)
									contact.getPhysicalAddresses().setWorkAddress(w = new PostalAddress());
								w.setStreet(s);
								break;
							case 283:
								if (w == null)
									contact.getPhysicalAddresses().setWorkAddress(w = new PostalAddress());
								w.setCity(s);
								break;
							case 282:
								if (w == null)
									contact.getPhysicalAddresses().setWorkAddress(w = new PostalAddress());
								w.setCountry(s);
								break;
							case 281:
								if (w == null)
									contact.getPhysicalAddresses().setWorkAddress(w = new PostalAddress());
								w.setCountryCode(s);
								break;
							case 288:
								if (h == null)
									contact.getPhysicalAddresses().setHomeAddress(h = new PostalAddress());
								h.setCity(s);
								break;
							case 289:
								if (h == null)
									contact.getPhysicalAddresses().setHomeAddress(h = new PostalAddress());
								h.setCountry(s);
								break;
							case 290:
								if (h == null)
									contact.getPhysicalAddresses().setHomeAddress(h = new PostalAddress());
								h.setAddress(s);
								break;
							case 291:
								if (h == null)
									contact.getPhysicalAddresses().setHomeAddress(h = new PostalAddress());
								h.setPostalCode(s);
								break;
							case 292:
								if (h == null)
									contact.getPhysicalAddresses().setHomeAddress(h = new PostalAddress());
								h.setPostOfficeBox(s);
								break;
							case 293:
								if (h == null)
									contact.getPhysicalAddresses().setHomeAddress(h = new PostalAddress());
								h.setStateOrProvince(s);
								break;
							case 294:
								if (h == null)
									contact.getPhysicalAddresses().setHomeAddress(h = new PostalAddress());
								h.setStreet(s);
								break;
							case 295:
								if (o == null)
									contact.getPhysicalAddresses().setOtherAddress(o = new PostalAddress());
								o.setCountryCode(s);
								break;
							case 296:
								if (o == null)
									contact.getPhysicalAddresses().setOtherAddress(o = new PostalAddress());
								o.setCity(s);
								break;
							case 297:
								if (o == null)
									contact.getPhysicalAddresses().setOtherAddress(o = new PostalAddress());
								o.setCountry(s);
								break;
							case 298:
								if (o == null)
									contact.getPhysicalAddresses().setOtherAddress(o = new PostalAddress());
								o.setAddress(s);
								break;
							case 299:
								if (o == null)
									contact.getPhysicalAddresses().setOtherAddress(o = new PostalAddress());
								o.setPostalCode(s);
								break;
							case 300:
								if (o == null)
									contact.getPhysicalAddresses().setOtherAddress(o = new PostalAddress());
								o.setPostOfficeBox(s);
								break;
							case 301:
								if (o == null)
									contact.getPhysicalAddresses().setOtherAddress(o = new PostalAddress());
								o.setStateOrProvince(s);
								break;
							case 302:
								if (o == null)
									contact.getPhysicalAddresses().setOtherAddress(o = new PostalAddress());
								o.setStreet(s);
								break;
							case 303:

								contact.getPhoneNumbers().setCustom(s);
								break;

							case 304:

								contact.getPropertyBag().addItem(KnownPropertyList.LOCALITY,s);
								break;
							case 305:

								contact.getPropertyBag().addItem(KnownPropertyList.COUNTRY, s);
								break;

							case 306:

								contact.getPropertyBag().addItem(KnownPropertyList.POSTAL_ADDRESS, s);
								break;

							case 307:

								contact.getPropertyBag().addItem(KnownPropertyList.POSTAL_CODE, s);
								break;

							case 308:

								contact.getPropertyBag().addItem(KnownPropertyList.POST_OFFICE_BOX, s);
								break;

							case 309:

								contact.getPropertyBag().addItem(KnownPropertyList.STATE_OR_PROVINCE, s);
								break;

							case 310:

								contact.getPropertyBag().addItem(KnownPropertyList.STREET_ADDRESS, s);
								break;

							// The id is kept in the property bag and is also reused after the loop
							// to choose the mailing address.
							case 311:

								flag = NumberConverter.toInt32(s);
								contact.getPropertyBag().addItem(KnownPropertyList.POSTAL_ADDRESS_ID,Boxing.box(flag));
								break;
							case 312:

								contact.getPropertyBag().addItem(KnownPropertyList.ORIGINAL_AUTHOR_NAME, s);
								break;
							case 313:

								contact.getPropertyBag().addItem(KnownPropertyList.COMPUTER_NETWORK_NAME, s);
								break;
							case 314:

								contact.getPropertyBag().addItem(KnownPropertyList.BILLING, s);
								break;
							case 315:

								contact.getPropertyBag().addItem(KnownPropertyList.MESSAGE_HANDLING_SYSTEM_COMMON_NAME, s);
								break;
							case 316:

								// The value goes both to the dedicated property and to the
								// property bag.
								contact.setOrganizationalIdNumber(s);
								contact.getPropertyBag().addItem(KnownPropertyList.ORGANIZATIONAL_ID_NUMBER, s);
								break;
							case 317:
								// Values that do not parse as a long are dropped without error.
								long[] lTC = new long[1]; 
								boolean flag4 = LongParser.tryParse(s, lTC);
								long l7 = lTC[0];
								if (flag4)
									contact.getPropertyBag().addItem(KnownPropertyList.CALENDAR_GEO_LATITUDE, Boxing.box(l7));
								break;
							case 318:

								lTC = new long[1];
								flag4 = LongParser.tryParse(s, lTC);
								l7 = lTC[0];
								if (flag4)
									contact.getPropertyBag().addItem(KnownPropertyList.CALENDAR_GEO_LATITUDE, Boxing.box(l7));
								break;
							case 326:

								contact.getPropertyBag().addItem(KnownPropertyList.USER_CERTIFICATE, s);
								break;
							case 330:

								contact.getPhoneNumbers().setCallback(s);
								break;
							case 331:

								contact.getPhoneNumbers().setWorkFax(s);
								break;
							case 332:

								contact.getPhoneNumbers().setHomeFax(s);
								break;
							case 333:

								contact.getPhoneNumbers().setHome(s);
								break;
							case 334:
								// Adds a separate home entry marked not preferred, in addition to
								// the home number set by setHome.
								PhoneNumber PhoneNumber = new PhoneNumber();
								PhoneNumber.setNumber(s);
								PhoneNumber.setCategory(PhoneNumberCategory.getHome());
								PhoneNumber.setPrefered(false);
								contact.getPhoneNumbers().add(PhoneNumber);
								break;
							case 335:

								contact.getPhoneNumbers().setIsdn(s);
								break;
							case 336:

								contact.getPhoneNumbers().setMobile(s);
								break;
							case 337:
								// Adds an office entry with the default preferred state.
								PhoneNumber = new PhoneNumber();
								PhoneNumber.setNumber(s);
								PhoneNumber.setCategory(PhoneNumberCategory.getOffice());
								contact.getPhoneNumbers().add(PhoneNumber);
								break;
							case 338:
								// Same as the previous office entry, but marked preferred.
								PhoneNumber = new PhoneNumber();
								PhoneNumber.setNumber(s);
								PhoneNumber.setCategory(PhoneNumberCategory.getOffice());
								PhoneNumber.setPrefered(true);
								contact.getPhoneNumbers().add(PhoneNumber);
								break;
							case 339:

								contact.getPhoneNumbers().setCompany(s);
								break;
							case 340:

								contact.getPhoneNumbers().setFax(s);
								break;
							case 341:

								contact.getPhoneNumbers().setCar(s);
								break;
							case 342:
								PhoneNumber = new PhoneNumber();
								PhoneNumber.setCategory(PhoneNumberCategory.getPager());
								PhoneNumber.setNumber(s);
								contact.getPhoneNumbers().add(PhoneNumber);
								break;
							case 343:

								contact.getPhoneNumbers().setPager(s);
								break;
							case 344:

								contact.getPhoneNumbers().setAssistant(s);
								break;
							case 345:

								contact.getPhoneNumbers().setWork(s);
								break;
							case 346:
								PhoneNumber = new PhoneNumber();
								PhoneNumber.setCategory(PhoneNumberCategory.getWork());
								PhoneNumber.setNumber(s);
								contact.getPhoneNumbers().add(PhoneNumber);
								break;
							case 347:

								contact.getPhoneNumbers().setTelex(s);
								break;
							case 348:

								contact.getPhoneNumbers().setTtyTdd(s);
								break;
						}
						break;
					}
			}
		}
		// mark the address chosen by the postal address id as the mailing address
		PostalAddress AddressToUse = null; 
        // For example, an id of 2 marks the work address. Ids other than 1 to 3 mark nothing.
        switch (flag) {
            case 1: 
                AddressToUse = contact.getPhysicalAddresses().getHomeAddress();
                break;			
            case 2:
                AddressToUse = contact.getPhysicalAddresses().getWorkAddress();
                break;
            case 3: 				
                AddressToUse = contact.getPhysicalAddresses().getOtherAddress();
                break;
        }

        // An id that points at an address kind with no fields in the input may give no address
        // here, and then nothing is marked.
        if (AddressToUse != null)
        {
            AddressToUse.setMailingAddress(true);
        }

        return contact;
	
	}
 }
