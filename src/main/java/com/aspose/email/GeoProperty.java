/*
 * Holds an iCalendar GEO value as latitude and longitude doubles, read from and written back as
 * text of the form "latitude;longitude". The no-argument constructor sets both to 0, and the
 * parsing constructor hands its text to setValue.
 */
package com.aspose.email;

import com.aspose.email.internal.strings.Convert;
import com.aspose.email.internal.strings.StringUtil;

class GeoProperty extends ICalProperty {
    public com.aspose.email.internal.strings.DoubleStruct getLatitude() {
        return latitude;
    }

    public com.aspose.email.internal.strings.DoubleStruct getLongitude() {
        return longitude;
    }

    private com.aspose.email.internal.strings.DoubleStruct latitude = new com.aspose.email.internal.strings.DoubleStruct();
    private com.aspose.email.internal.strings.DoubleStruct longitude = new com.aspose.email.internal.strings.DoubleStruct();

    public GeoProperty() {
        super("GEO");
        latitude = com.aspose.email.internal.strings.DoubleStruct.valueOf(0);
        longitude = com.aspose.email.internal.strings.DoubleStruct.valueOf(0);
    }

    public GeoProperty(ParameterList parameters, String value) {
        super("GEO", parameters);
        setValue(value);
    }

    // value has the form "latitude;longitude"
    @Override
    protected void setValue(String value) {
        ArgumentChecks.requireNonNull(value, "value");

        // Text before the first ';' becomes the latitude and text after it the longitude, each
        // parsed and copied into the existing holder; "37.5;-122.25" gives 37.5 and -122.25.
        com.aspose.email.internal.strings.DoubleStruct.parse(StringUtil.substring(value, 0,
                StringUtil.indexOf(value, ';') - 0), 511).copyTo(latitude);
        com.aspose.email.internal.strings.DoubleStruct.parse(StringUtil.substring(value,
                StringUtil.indexOf(value, ';') + 1), 511).copyTo(longitude);
    }

    @Override
    protected String getValue() {
        // Both numbers are joined with ';' in the same layout that setValue reads.
        return StringUtil.concat(new String[]{Convert.toString(getLatitude().getValue()), ";",
                Convert.toString(getLongitude().getValue())});
    }
}
