/*
 * Holds fixed GUID constants used as property set identifiers, each built once from its text form
 * when the class is loaded. Three package-visible aliases give role names to three of them.
 */
package com.aspose.email;

import com.aspose.email.internal.core.Guid;

/**
 * Every member is static and final, so each reference is fixed once the class is initialised; no
 * constructor or method is declared.
 */
class OleClassIds
{
	
	// {00062008-0000-0000-C000-000000000046}
	/** 
	 PropertySetIdA
	*/
	public static final Guid propertySetIdA = new Guid("00062008-0000-0000-C000-000000000046");

	// {00020329-0000-0000-C000-000000000046}
	/** 
	 PropertySetIdB 
	*/
	public static final Guid propertySetIdB = new Guid("00020329-0000-0000-C000-000000000046");

	// {00062004-0000-0000-C000-000000000046}
	/** 
	 PropertySetIdC 
	*/
	public static final Guid propertySetIdC = new Guid("00062004-0000-0000-C000-000000000046");

	// {00020386-0000-0000-C000-000000000046}
	/** 
	 PropertySetIdD 
	*/
	public static final Guid propertySetIdD = new Guid("00020386-0000-0000-C000-000000000046");

	// {00062002-0000-0000-C000-000000000046}
	/** 
	 PropertySetIdE 
	*/
	public static final Guid propertySetIdE = new Guid("00062002-0000-0000-C000-000000000046");

	// {6ED8DA90-450B-101B-98DA-00AA003F1305}
	/** 
	 PropertySetIdF 
	*/
	public static final Guid propertySetIdF = new Guid("6ED8DA90-450B-101B-98DA-00AA003F1305");

	// {0006200A-0000-0000-C000-000000000046}
	/** 
	 PropertySetIdG 
	*/
	public static final Guid propertySetIdG = new Guid("0006200A-0000-0000-C000-000000000046");

	// {41F28F13-83F4-4114-A584-EEDB5A6B0BFF}
	/** 
	 PropertySetIdH 
	*/
	public static final Guid propertySetIdH = new Guid("41F28F13-83F4-4114-A584-EEDB5A6B0BFF");

	// {0006200E-0000-0000-C000-000000000046}
	/** 
	 PropertySetIdI 
	*/
	public static final Guid propertySetIdI = new Guid("0006200E-0000-0000-C000-000000000046");

	// {00062041-0000-0000-C000-000000000046}
	/** 
	 PropertySetIdJ 
	*/
	public static final Guid propertySetIdJ = new Guid("00062041-0000-0000-C000-000000000046");

	// {00062003-0000-0000-C000-000000000046}
	/** 
	 PropertySetIdK 
	*/
	public static final Guid propertySetIdK = new Guid("00062003-0000-0000-C000-000000000046");

	// {4442858E-A9E3-4E80-B900-317A210CC15B}
	/** 
	 PropertySetIdL 
	*/
	public static final Guid propertySetIdL = new Guid("4442858E-A9E3-4E80-B900-317A210CC15B");

	// {00020328-0000-0000-C000-000000000046}
	/** 
	 PropertySetIdM 
	*/
	public static final Guid propertySetIdM = new Guid("00020328-0000-0000-C000-000000000046");

	// {71035549-0739-4DCB-9163-00F0580DBBDF}
	/** 
	 PropertySetIdN 
	*/
	public static final Guid propertySetIdN = new Guid("71035549-0739-4DCB-9163-00F0580DBBDF");

	// {00062040-0000-0000-C000-000000000046}
	/** 
	 PropertySetIdO 
	*/
	public static final Guid propertySetIdO = new Guid("00062040-0000-0000-C000-000000000046");

	// {23239608-685D-4732-9C55-4C95CB4E8E33}
	/** 
	 PropertySetIdP 
	*/
	public static final Guid propertySetIdP = new Guid("23239608-685D-4732-9C55-4C95CB4E8E33");

	// {11000E07-B51B-40D6-AF21-CAA85EDAB1D0}
	/** 
	 PropertySetIdQ 
	*/
	public static final Guid propertySetIdQ = new Guid("11000E07-B51B-40D6-AF21-CAA85EDAB1D0");
	/**
	 * Refers to the very same Guid object as propertySetIdA, not a copy, so either name yields the
	 * identical value. These aliases must stay below the fields they refer to, because a static
	 * field initializer may not name a field declared later in the class.
	 */
	static final Guid commonPropertySet = propertySetIdA;
	/**
	 * Same object as propertySetIdE, exposed under the appointment name; the ordering rule above
	 * applies here too.
	 */
	static final Guid appointmentPropertySet = propertySetIdE;
	/**
	 * Same object as propertySetIdF, exposed under the meeting name; it likewise must follow its
	 * target.
	 */
	static final Guid meetingPropertySet = propertySetIdF;
}
