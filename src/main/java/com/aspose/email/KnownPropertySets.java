/*
 * Holds a fixed list of named Guid constants, each built once from its text form when the class is
 * first initialized. Callers share them through static fields, and the class keeps no other state
 * and defines no methods.
 */
package com.aspose.email;

import com.aspose.email.internal.core.Guid;

public class KnownPropertySets
{
	/**
	 * Each field is static and final, so after class initialization every reference is fixed and
	 * all callers get the same Guid instance. Adding a set means adding another field like these.
	 */
	public final static Guid MEETING  = new Guid("6ED8DA90-450B-101B-98DA-00AA003F1305");
    public final static Guid APPOINTMENT  = new Guid("00062002-0000-0000-C000-000000000046");
    public final static Guid COMMON  = new Guid("00062008-0000-0000-C000-000000000046");
    public final static Guid PUBLIC_STRINGS  = new Guid("00020329-0000-0000-C000-000000000046");
    public final static Guid ADDRESS  = new Guid("00062004-0000-0000-C000-000000000046");
    public final static Guid INTERNET_HEADERS  = new Guid("00020386-0000-0000-C000-000000000046");
    public final static Guid CALENDAR_ASSISTANT  = new Guid("11000E07-B51B-40D6-AF21-CAA85EDAB1D0");
    public final static Guid UNIFIED_MESSAGING  = new Guid("4442858E-A9E3-4E80-B900-317A210CC15B");
    public final static Guid TASK  = new Guid("00062003-0000-0000-C000-000000000046");
    public final static Guid SHARING  = new Guid("00062040-0000-0000-C000-000000000046");
    public final static Guid LOG  = new Guid("0006200A-0000-0000-C000-000000000046");
    public final static Guid MESSAGING  = new Guid("41F28F13-83F4-4114-A584-EEDB5A6B0BFF");
    public final static Guid NOTE  = new Guid("0006200E-0000-0000-C000-000000000046");
    public final static Guid POST_RSS  = new Guid("00062041-0000-0000-C000-000000000046");
    public final static Guid MAPI  = new Guid("00020328-0000-0000-C000-000000000046");
    public final static Guid AIR_SYNC  = new Guid("71035549-0739-4DCB-9163-00F0580DBBDF");
    public final static Guid ENTITIES  = new Guid("23239608-685D-4732-9C55-4C95CB4E8E33");
    public final static Guid ATTACHMENT  = new Guid("96357F7F-59E1-47D0-99A7-46515C183B54");
}
