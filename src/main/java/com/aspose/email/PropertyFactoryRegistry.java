/*
 * Maps iCalendar property names to small factories that build the matching typed ICalProperty from
 * the parsed parameters and raw value. A single shared registry is built eagerly, and its
 * constructor fills the name table once by calling one creator method per name, each returning a
 * fresh nested factory. The registry is itself a PropertyFactory, so callers can hand it any name.
 * A registered name is delegated to its factory; an unregistered name beginning with "X-" becomes
 * a generic ValueProperty carrying its parameters and value; any other name yields a ValueProperty
 * holding only the name.
 */
package com.aspose.email;

import com.aspose.email.internal.lang.StringUtil;
import com.aspose.email.system.collections.generic.Dictionary;

/**
 * Final with a private constructor, so no other class can build a second registry and INSTANCE is
 * the one callers reach; it overrides create to dispatch to the stored factories instead of
 * building a property itself.
 */
final class PropertyFactoryRegistry extends PropertyFactory
{
        /**
         * Name-to-factory table filled only in the constructor and read only by create; any name
         * not stored here falls through to the ValueProperty cases in create.
         */
        Dictionary<String, PropertyFactory> factories;

	/**
	 * Every nested factory ignores the name argument, because the key it is stored under already
	 * fixes the property kind, and builds one property class from the raw value; all but the BEGIN
	 * and END factories also pass the parameter list along.
	 */
	private static class ActionFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new ActionProperty(parameters, value);
		}
	}

	private static class AttachFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new AttachProperty(parameters, value);
		}
	}

	private static class AttendeeFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new AttendeeProperty(parameters, value);
		}
	}

	private static class CalscaleFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new CalscaleProperty(parameters, value);
		}
	}

	private static class CategoriesFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new CategoriesProperty(parameters, value);
		}
	}

	private static class ClassFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new ClassProperty(parameters, value);
		}
	}

	private static class CommentFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new CommentProperty(parameters, value);
		}
	}

	private static class CompletedFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new CompletedProperty(parameters, value);
		}
	}

	private static class ContactFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new ContactProperty(parameters, value);
		}
	}

	/**
	 * Stored under COUNTRY; its product is CountryField rather than a class ending in Property,
	 * yet it is still returned as an ICalProperty.
	 */
	private static class CountryFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new CountryField(parameters, value);
		}
	}

	private static class CreatedFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new CreatedProperty(parameters, value);
		}
	}

	private static class DescriptionFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new DescriptionProperty(parameters, value);
		}
	}

	private static class DtendFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new DtEndProperty(parameters, value);
		}
	}

	private static class DtstampFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new DtStampProperty(parameters, value);
		}
	}

	private static class DtstartFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new DtStartProperty(parameters, value);
		}
	}

	private static class DueFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new DueProperty(parameters, value);
		}
	}

	private static class DurationFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new DurationProperty(parameters, value);
		}
	}

	private static class ExdateFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new ExDateProperty(parameters, value);
		}
	}

	private static class ExruleFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new ExRuleProperty(parameters, value);
		}
	}

	private static class ExtendedAddressFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new ExtendedAddressProperty(parameters, value);
		}
	}

	private static class FreebusyFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new FreebusyProperty(parameters, value);
		}
	}

	private static class GeoFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new GeoProperty(parameters, value);
		}
	}

	private static class LastModifiedFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new LastModifiedProperty(parameters, value);
		}
	}

	private static class LocalityFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new LocalityProperty(parameters, value);
		}
	}

	private static class LocationFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new LocationProperty(parameters, value);
		}
	}

	private static class LocationTypeFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new LocationTypeProperty(parameters, value);
		}
	}

	private static class MethodFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new CalendarMethod(parameters, value);
		}
	}

	/**
	 * Stored under NAME and produces a NamedStringProperty, so the class name does not mirror the
	 * key here.
	 */
	private static class NameFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new NamedStringProperty(parameters, value);
		}
	}

	private static class OrganizerFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new OrganizerProperty(parameters, value);
		}
	}

	private static class PercentCompleteFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new PercentCompleteProperty(parameters, value);
		}
	}

	private static class PostalCodeFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new PostalCodeProperty(parameters, value);
		}
	}

	private static class PriorityFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new PriorityProperty(parameters, value);
		}
	}

	private static class ProdidFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new ProdidProperty(parameters, value);
		}
	}

	private static class RdateFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new RdateProperty(parameters, value);
		}
	}

	private static class RecurrenceIdFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new RecurrenceIdProperty(parameters, value);
		}
	}

	private static class RegionFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new RegionProperty(parameters, value);
		}
	}

	private static class RelatedToFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new RelatedToProperty(parameters, value);
		}
	}

	private static class RepeatFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new RepeatProperty(parameters, value);
		}
	}

	private static class RequestStatusFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new RequestStatusProperty(parameters, value);
		}
	}

	private static class ResourcesFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new ResourcesProperty(parameters, value);
		}
	}

	private static class RruleFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new RruleProperty(parameters, value);
		}
	}

	private static class SequenceFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new SequenceProperty(parameters, value);
		}
	}

	private static class StatusFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new StatusProperty(parameters, value);
		}
	}

	private static class StreetAddressFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new StreetAddressProperty(parameters, value);
		}
	}

	private static class SummaryFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new SummaryProperty(parameters, value);
		}
	}

	/**
	 * Stored under TEL; the short key maps to TelephoneProperty.
	 */
	private static class TelFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new TelephoneProperty(parameters, value);
		}
	}

	/**
	 * Stored under TRANSP and produces a TransparencyValue rather than a class named after the
	 * key.
	 */
	private static class TranspFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new TransparencyValue(parameters, value);
		}
	}

	/**
	 * Stored under TRIGGER and produces an AlarmTrigger.
	 */
	private static class TriggerFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new AlarmTrigger(parameters, value);
		}
	}

	private static class TzidFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new TimeZoneIdProperty(parameters, value);
		}
	}

	private static class TznameFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new TznameProperty(parameters, value);
		}
	}

	private static class TzoffsetFromFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new TzoffsetFromProperty(parameters, value);
		}
	}

	private static class TzoffsetToFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new TzoffsetToProperty(parameters, value);
		}
	}

	private static class TzurlFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new TzurlProperty(parameters, value);
		}
	}

	private static class UidFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new UidProperty(parameters, value);
		}
	}

	private static class UrlFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new UrlProperty(parameters, value);
		}
	}

	private static class VersionFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new VersionProperty(parameters, value);
		}
	}

	/**
	 * Unlike the other factories, this one and EndFactory drop the parameter list and hand only
	 * the value to the property.
	 */
	private static class BeginFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new BeginProperty(value);
		}
	}

	private static class EndFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new EndProperty(value);
		}
	}

	/**
	 * Stored under an "X-" name, but because create checks the table before the custom-name test,
	 * that name yields this typed status object rather than a generic ValueProperty.
	 */
	private static class BusyStatusFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new CalendarBusyStatus(parameters, value);
		}
	}

	private static class IntendedStatusFactory extends PropertyFactory
        {
                @Override
                public ICalProperty create(String name, ParameterList parameters, String value){
			return new CalendarIntendedStatus(parameters, value);
		}
	}

	/**
	 * Every call returns the same object, so the name table is built only once.
	 */
	public static PropertyFactoryRegistry getInstance()
        {
		return INSTANCE;
	}

	/**
	 * Created during class initialization; the constructor only fills the table with new factory
	 * objects and reads no other static field, so placing this field after getInstance does not
	 * change the result.
	 */
	private static final PropertyFactoryRegistry INSTANCE = new PropertyFactoryRegistry();

	/**
	 * Registers one factory per supported name. Keys are written in upper case with hyphens, as
	 * the names appear in iCalendar text.
	 */
	private PropertyFactoryRegistry()
        {
                // The table must exist before any registration. Supporting a new property takes a
                // nested factory class, a creator method and a line here; until then its name is
                // handled by the ValueProperty fallback in create.
                factories = new Dictionary<String, PropertyFactory>();
		factories.set_Item("ACTION", createActionFactory());
		factories.set_Item("ATTACH", createAttachFactory());
		factories.set_Item("ATTENDEE", createAttendeeFactory());
		factories.set_Item("CALSCALE", createCalscaleFactory());
		factories.set_Item("CATEGORIES", createCategoriesFactory());
		factories.set_Item("CLASS", createClassFactory());
		factories.set_Item("COMMENT", createCommentFactory());
		factories.set_Item("COMPLETED", createCompletedFactory());
		factories.set_Item("CONTACT", createContactFactory());
		factories.set_Item("COUNTRY", createCountryFactory());
		factories.set_Item("CREATED", createCreatedFactory());
		factories.set_Item("DESCRIPTION", createDescriptionFactory());
		factories.set_Item("DTEND", createDtendFactory());
		factories.set_Item("DTSTAMP", createDtstampFactory());
		factories.set_Item("DTSTART", createDtstartFactory());
		factories.set_Item("DUE", createDueFactory());
		factories.set_Item("DURATION", createDurationFactory());
		factories.set_Item("EXDATE", createExdateFactory());
		factories.set_Item("EXRULE", createExruleFactory());
		// Address parts such as EXTENDED-ADDRESS, LOCALITY, REGION, POSTAL-CODE, STREET-ADDRESS
		// and COUNTRY share this table with the calendar properties, so one lookup serves both.
		factories.set_Item("EXTENDED-ADDRESS", createExtendedAddressFactory());
		factories.set_Item("FREEBUSY", createFreebusyFactory());
		factories.set_Item("GEO", createGeoFactory());
		factories.set_Item("LAST-MODIFIED", createLastModifiedFactory());
		factories.set_Item("LOCALITY", createLocalityFactory());
		factories.set_Item("LOCATION", createLocationFactory());
		factories.set_Item("LOCATION-TYPE", createLocationTypeFactory());
		// METHOD maps to CalendarMethod and NAME to NamedStringProperty, so class names do not
		// always follow the key.
		factories.set_Item("METHOD", createMethodFactory());
		factories.set_Item("NAME", createNameFactory());
		factories.set_Item("ORGANIZER", createOrganizerFactory());
		factories.set_Item("PERCENT-COMPLETE", createPercentCompleteFactory());
		factories.set_Item("POSTAL-CODE", createPostalCodeFactory());
		factories.set_Item("PRIORITY", createPriorityFactory());
		factories.set_Item("PRODID", createProdidFactory());
		factories.set_Item("RDATE", createRdateFactory());
		factories.set_Item("RECURRENCE-ID", createRecurrenceIdFactory());
		factories.set_Item("REGION", createRegionFactory());
		factories.set_Item("RELATED-TO", createRelatedToFactory());
		factories.set_Item("REPEAT", createRepeatFactory());
		factories.set_Item("REQUEST-STATUS", createRequestStatusFactory());
		factories.set_Item("RESOURCES", createResourcesFactory());
		factories.set_Item("RRULE", createRruleFactory());
		factories.set_Item("SEQUENCE", createSequenceFactory());
		factories.set_Item("STATUS", createStatusFactory());
		factories.set_Item("STREET-ADDRESS", createStreetAddressFactory());
                factories.set_Item("SUMMARY", createSummaryFactory());
		factories.set_Item("TEL", createTelFactory());
		// TRANSP and TRIGGER map to TransparencyValue and AlarmTrigger.
		factories.set_Item("TRANSP", createTranspFactory());
		factories.set_Item("TRIGGER", createTriggerFactory());
		factories.set_Item("TZID", createTzidFactory());
		factories.set_Item("TZNAME", createTznameFactory());
		factories.set_Item("TZOFFSETFROM", createTzoffsetFromFactory());
		factories.set_Item("TZOFFSETTO", createTzoffsetToFactory());
		factories.set_Item("TZURL", createTzurlFactory());
		factories.set_Item("UID", createUidFactory());
		factories.set_Item("URL", createUrlFactory());
		factories.set_Item("VERSION", createVersionFactory());
		// BEGIN and END are registered as properties too, so component delimiter lines go through
		// the same create call; their factories keep only the value.
		factories.set_Item("BEGIN", createBeginFactory());
		factories.set_Item("END", createEndFactory());
		// These two names start with "X-" but are matched here first, giving CalendarBusyStatus
		// and CalendarIntendedStatus instead of the generic custom-property path.
		factories.set_Item("X-MICROSOFT-CDO-BUSYSTATUS", createBusyStatusFactory());
		factories.set_Item("X-MICROSOFT-CDO-INTENDEDSTATUS", createIntendedStatusFactory());
	}

	/**
	 * Each creator returns a new factory instance and is called only from the constructor, so the
	 * registry holds exactly one factory per name.
	 */
	private PropertyFactory createActionFactory(){
		return new ActionFactory();
	}

	private PropertyFactory createAttachFactory(){
		return new AttachFactory();
	}

	private PropertyFactory createAttendeeFactory(){
		return new AttendeeFactory();
	}

	private PropertyFactory createCalscaleFactory(){
		return new CalscaleFactory();
	}

	private PropertyFactory createCategoriesFactory(){
		return new CategoriesFactory();
	}

	private PropertyFactory createClassFactory(){
		return new ClassFactory();
	}

	private PropertyFactory createCommentFactory(){
		return new CommentFactory();
	}

	private PropertyFactory createCompletedFactory(){
		return new CompletedFactory();
	}

	private PropertyFactory createContactFactory(){
		return new ContactFactory();
	}

	private PropertyFactory createCountryFactory(){
		return new CountryFactory();
	}

	private PropertyFactory createCreatedFactory(){
		return new CreatedFactory();
	}

	private PropertyFactory createDescriptionFactory(){
		return new DescriptionFactory();
	}

	private PropertyFactory createDtendFactory(){
		return new DtendFactory();
	}

	private PropertyFactory createDtstampFactory(){
		return new DtstampFactory();
	}

	private PropertyFactory createDtstartFactory(){
		return new DtstartFactory();
	}

	private PropertyFactory createDueFactory(){
		return new DueFactory();
	}

	private PropertyFactory createDurationFactory(){
		return new DurationFactory();
	}

	private PropertyFactory createExdateFactory(){
		return new ExdateFactory();
	}

	private PropertyFactory createExruleFactory(){
		return new ExruleFactory();
	}

	private PropertyFactory createExtendedAddressFactory(){
		return new ExtendedAddressFactory();
	}

	private PropertyFactory createFreebusyFactory(){
		return new FreebusyFactory();
	}

	private PropertyFactory createGeoFactory(){
		return new GeoFactory();
	}

	private PropertyFactory createLastModifiedFactory(){
		return new LastModifiedFactory();
	}

	private PropertyFactory createLocalityFactory(){
		return new LocalityFactory();
	}

	private PropertyFactory createLocationFactory(){
		return new LocationFactory();
	}

	private PropertyFactory createLocationTypeFactory(){
		return new LocationTypeFactory();
	}

	private PropertyFactory createMethodFactory(){
		return new MethodFactory();
	}

	private PropertyFactory createNameFactory(){
		return new NameFactory();
	}

	private PropertyFactory createOrganizerFactory(){
		return new OrganizerFactory();
	}

	private PropertyFactory createPercentCompleteFactory(){
		return new PercentCompleteFactory();
	}

	private PropertyFactory createPostalCodeFactory(){
		return new PostalCodeFactory();
	}

	private PropertyFactory createPriorityFactory(){
		return new PriorityFactory();
	}

	private PropertyFactory createProdidFactory(){
		return new ProdidFactory();
	}

	private PropertyFactory createRdateFactory(){
		return new RdateFactory();
	}

	private PropertyFactory createRecurrenceIdFactory(){
		return new RecurrenceIdFactory();
	}

	private PropertyFactory createRegionFactory(){
		return new RegionFactory();
	}

	private PropertyFactory createRelatedToFactory(){
		return new RelatedToFactory();
	}

	private PropertyFactory createRepeatFactory(){
		return new RepeatFactory();
	}

	private PropertyFactory createRequestStatusFactory(){
		return new RequestStatusFactory();
	}

	private PropertyFactory createResourcesFactory(){
		return new ResourcesFactory();
	}

	private PropertyFactory createRruleFactory(){
		return new RruleFactory();
	}

	private PropertyFactory createSequenceFactory(){
		return new SequenceFactory();
	}

	private PropertyFactory createStatusFactory(){
		return new StatusFactory();
	}

	private PropertyFactory createStreetAddressFactory(){
		return new StreetAddressFactory();
	}

	private PropertyFactory createSummaryFactory(){
		return new SummaryFactory();
	}

	private PropertyFactory createTelFactory(){
		return new TelFactory();
	}

	private PropertyFactory createTranspFactory(){
		return new TranspFactory();
	}

	private PropertyFactory createTriggerFactory(){
		return new TriggerFactory();
	}

	private PropertyFactory createTzidFactory(){
		return new TzidFactory();
	}

	private PropertyFactory createTznameFactory(){
		return new TznameFactory();
	}

	private PropertyFactory createTzoffsetFromFactory(){
		return new TzoffsetFromFactory();
	}

	private PropertyFactory createTzoffsetToFactory(){
		return new TzoffsetToFactory();
	}

	private PropertyFactory createTzurlFactory(){
		return new TzurlFactory();
	}

	private PropertyFactory createUidFactory(){
		return new UidFactory();
	}

	private PropertyFactory createUrlFactory(){
		return new UrlFactory();
	}

	private PropertyFactory createVersionFactory(){
		return new VersionFactory();
	}

	private PropertyFactory createBeginFactory(){
		return new BeginFactory();
	}

	private PropertyFactory createEndFactory(){
		return new EndFactory();
	}

	private PropertyFactory createBusyStatusFactory(){
		return new BusyStatusFactory();
	}

	/**
	 * The factories hold no fields, so the single instance stored per name serves every create
	 * call without carrying anything from one call to the next.
	 */
	private PropertyFactory createIntendedStatusFactory(){
		return new IntendedStatusFactory();
	}

	/**
	 * Dispatches by name in three steps. Example: "DTSTART" finds DtstartFactory and yields a
	 * DtStartProperty; "X-WR-CALNAME" is not registered but passes isCustomProperty, giving
	 * ValueProperty(name, parameters, value); "FOO" or a bare "X-" fails both tests and gets
	 * ValueProperty(name), so its parameters and value are not passed on.
	 */
	@Override
	public ICalProperty create(String name, ParameterList parameters, String value){
                // Single-element array used as an out parameter: tryGetValue puts the factory into
                // slot 0, and the returned flag tells whether that slot holds a match.
                PropertyFactory[] factiryHolder = new PropertyFactory[]{null};
		boolean found = factories.tryGetValue(name, factiryHolder);
                PropertyFactory factory = factiryHolder[0];
		// The found flag, not a null check on factory, decides delegation; the name is passed
		// through even though the nested factories ignore it.
		if (found) return factory.create(name, parameters, value);

		// Reached only for names missing from the table.
		if (isCustomProperty(name)) return new ValueProperty(name, parameters, value);

		// Neither a registered name nor a valid custom one, so parameters and value are dropped
		// and the property carries only its name.
		return new ValueProperty(name);
	}

	/**
	 * True only for names of at least three characters that start with "X-"; for "X-" itself the
	 * length check fails (2 is not greater than 2), so a bare prefix is not treated as a custom
	 * property.
	 */
	private boolean isCustomProperty(String name){
		return  StringUtil.startsWith(name, "X-") && name.length() > "X-".length();
	}
}
