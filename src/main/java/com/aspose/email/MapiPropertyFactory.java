package com.aspose.email;

import com.aspose.email.internal.runtime.StringSwitchMap;
import com.aspose.email.internal.strings.StringUtil;
import com.aspose.email.internal.strings.UInt32Util;

class MapiPropertyFactory {
    protected MapiPropertyFactory() {
    }

    public static MapiPropertyFactory getInstance() {
        return INSTANCE;
    }

    public MapiPropertyFilter newPropertiesReader() {
        return new MapiPropertyHandler();
    }

    public MapiPropertyFilter newRecipientReader() {
        return new RecipientListHandler();
    }

    public MapiPropertyFilter newAttachmentReader() {
        return new AttachmentNode();
    }

    public MapiPropertyFilter newNameIdReader() {
        return new NamedPropertyMappingWriter();
    }

    private static final MapiPropertyFactory INSTANCE = new MapiPropertyFactory();

    private final char[] keySeparator = new char[]{'.'};

    /**
     * Creates a reader for the storage entry with the given name.
     */
    public MapiPropertyFilter createReader(String key) {
        ArgumentChecks.requireNonNull(key, "key");

        final String[] parts = StringUtil.split(key, keySeparator);

        switch (knownStreamNames.indexOf(key)) {
            case 0:
                return new IntegerPropertyValue(1L);
            case 1:
                return new IntegerPropertyValue(2L);
            case 2:
                return new IntegerPropertyValue(3L);
            case 3:
                return new IntegerPropertyValue(4L);
            case 4:
                return new IntegerPropertyValue(5L);
            case 5:
                return new IntegerPropertyValue(6L);
            case 6:
                return new IntegerPropertyValue(7L);
            case 7:
                return new IntegerPropertyValue(8L);
            case 8:
                return new IntegerPropertyValue(9L);
            default:
                if (parts.length <= 1) {
                    return new MapiStreamPropertyWriter();
                }

                if (parts[0] == null || parts[0].length() <= 3) {
                    return new MapiStreamPropertyWriter();
                }

                switch (parts[0].charAt(2)) {
                    case 's':
                    case 'S':
                        if (StringUtil.compare(parts[0], "__substg1", (short)5) == 0) {
                            try {
                                String hexType = StringUtil.substring(parts[1], 2);
                                if (hexType.length() > 8) {
                                    hexType = StringUtil.substring(hexType, 0, 8);
                                }
                                final long tag = UInt32Util.parse(hexType, 515);
                                if ((tag & 29) == 13) {
                                    return new PropertyEntityWriter(tag);
                                } else {
                                    return new IntegerPropertyValue(tag);
                                }

                            } catch (RuntimeException ex) {
                                return new MapiStreamPropertyWriter();
                            }
                        }
                        break;
                    case 'P':
                    case 'p':
                        if (StringUtil.compare(parts[0], "__properties_version1", (short)5) == 0) {
                            return newPropertiesReader();
                        }
                        break;
                    case 'R':
                    case 'r':
                        if (StringUtil.compare(parts[0], "__recip_version1", (short)5) == 0) {
                            return newRecipientReader();
                        }
                        break;
                    case 'A':
                    case 'a':
                        if (StringUtil.compare(parts[0], "__attach_version1", (short)5) == 0) {
                            return newAttachmentReader();
                        }
                        break;
                    case 'N':
                    case 'n':
                        if (StringUtil.compare(parts[0], "__nameid_version1", (short)5) == 0) {
                            return newNameIdReader();
                        }
                        break;
                    default:
                        break;
                }
                break;
        }
        return new MapiStreamPropertyWriter();

    }

    private static final StringSwitchMap knownStreamNames = new StringSwitchMap(
            "\u0001Ole",
            "\u0001CompObj",
            "CONTENTS",
            "\u0003MailStream",
            "Package",
            "\u0003ObjInfo",
            "\u0002OlePres000",
            "\u0001Ole10Native",
            "Workbook"
    );
}
