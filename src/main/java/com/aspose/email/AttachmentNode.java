/*
 * Reads the storage entries of one attachment into a MapiAttachment and adds it to the owning
 * message. processEntries picks a reader for each entry from the attachment, lets multi-value
 * dispatch take the entries it handles, and has the reader read the rest. applyAttachmentFileNames
 * then fills in file-name properties for attachments that hold an embedded Outlook message. The
 * name comes either from a name property of the embedded message, decoded with the code page found
 * by resolveCodePage, or from a name already on the attachment. buildShortFileName derives an 8.3
 * style short form from it.
 */
package com.aspose.email;

import com.aspose.email.internal.strings.StringUtil;
import com.aspose.email.internal.text.MessageEncoder;
import com.aspose.email.internal.text.TextBuilder;
import com.aspose.email.internal.types.TypeUtil;

class AttachmentNode extends AbstractStorageReader
{

    static void applyAttachmentFileNames(MapiAttachment map, boolean unicode)
    {
        // When unicode is set, the existence checks look for the tag one above the base tag that
        // is passed to setStringProperty.
        int sFix = unicode ? 1 : 0;
        MapiObjectProperty rpMap = map.getObjectData();
        // Only attachments whose object data is an Outlook message get names; all others are left
        // unchanged.
        if (rpMap != null && rpMap.isOutlookMessage())
        {
            String extension = ".msg";
            MapiProperty tmp = rpMap.getProperties().get_Item(3604510L);
            if (tmp == null)
                tmp = rpMap.getProperties().get_Item(3604511L);
            MapiProperty realFnProp = tmp;
            // The emptiness check reads the string without a code page; the name actually used is
            // read again with the embedded message's code page.
            if (realFnProp != null && !StringUtil.isNullOrEmpty(realFnProp.getString()))
            {
                String realName = StringUtil.trim(realFnProp.getString(resolveCodePage(rpMap)));
                // Colons are dropped and the other characters not allowed in file names become
                // spaces, so "A/B:C" turns into "A BC".
                realName = StringUtil.replace(realName, ":", StringUtil.EMPTY);
                realName = StringUtil.replace(realName, '/', ' ');
                realName = StringUtil.replace(realName, '*', ' ');
                realName = StringUtil.replace(realName, '?', ' ');
                realName = StringUtil.replace(realName, '"', ' ');
                realName = StringUtil.replace(realName, '<', ' ');
                realName = StringUtil.replace(realName, '>', ' ');
                realName = StringUtil.replace(realName, '|', ' ');
                String longFn = StringUtil.format("{0}{1}", new Object[] {
                    realName, extension
                });
                String realEx = buildShortFileName(realName, extension);
                // An existing short name is kept, while the long name and the extension are always
                // overwritten.
                if (!map.getProperties().containsKey(923009054L + sFix))
                    map.setStringProperty(923009054L, realEx, unicode);
                map.setStringProperty(923205662L, longFn, unicode);
                map.setStringProperty(922943518L, extension, unicode);
            } else
            {
                map.setStringProperty(922943518L, extension, unicode);
                // Without an existing name on the attachment, only the extension is set.
                if (!map.getProperties().containsKey(805371934L + sFix))
                    return;
                String shortFileNameStr = map.getProperties().get_Item(805371934L + sFix).getString();
                String realExt = StringUtil.format("{0}{1}", new Object[] {
                    shortFileNameStr, extension
                });
                if (shortFileNameStr != null)
                {
                    String realEx = buildShortFileName(shortFileNameStr, extension);
                    map.setStringProperty(923205662L, realExt, unicode);
                    if (!map.getProperties().containsKey(923009054L + sFix))
                        map.setStringProperty(923009054L, realEx, unicode);
                }
            }
        }
    }

    // Builds an 8.3 style short file name; non-ASCII characters become 'X'
    private static String buildShortFileName(String fileName, String fileExtension)
    {
        TextBuilder shortName = new TextBuilder();
        // Characters above 127 become 'X' before the name is upper-cased.
        for (int idx = 0; idx < fileName.length(); idx++)
            if (fileName.charAt(idx) > '\177')
                shortName.append('X');
            else
                shortName.append(fileName.charAt(idx));

        fileExtension = StringUtil.toUpper(fileExtension);
        fileName = StringUtil.toUpper(shortName.toString());
        // The extension keeps at most four characters, enough for a dot and three letters.
        if (fileExtension.length() > 4)
            fileExtension = StringUtil.substring(fileExtension, 0, 4);
        // Pairs of search and replacement strings; each listed character, including the dot, is
        // removed from the name part only, never from the extension.
        String ampas[] = {
            ";", StringUtil.EMPTY, ".", StringUtil.EMPTY, "=", StringUtil.EMPTY, " ", StringUtil.EMPTY, "\\", StringUtil.EMPTY, "[", StringUtil.EMPTY, 
            "]", StringUtil.EMPTY, "+", StringUtil.EMPTY
        };
        for (int i = 0; i < ampas.length; i += 2)
            fileName = StringUtil.replace(fileName, ampas[i], ampas[i + 1]);

        fileName = StringUtil.replace(fileName, "-", "_");
        if (StringUtil.areEqual(fileName, StringUtil.EMPTY))
            return StringUtil.EMPTY;
        // Worked example: "Quarterly Report" with ".msg" becomes "QUARTERLYREPORT", which has 15
        // characters, so the result is "QUARTE~1.MSG"; "a-b" gives "A_B.MSG".
        if (fileName.length() <= 8)
            return StringUtil.concat(new String[] {
                fileName, fileExtension
            });
        else
            return StringUtil.concat(new String[] {
                StringUtil.substring(fileName, 0, 6), "~1", fileExtension
            });
    }

    private static int resolveCodePage(MapiObjectProperty rpMap)
    {
        int codepage = 0;
        MapiProperty codepageProperty[] = new MapiProperty[1];
        // The three tags are tried in order, and the || chain stops at the first one found, which
        // fills the slot; if none is present, the default encoder's code page is used.
        boolean bcodepageProperty = (rpMap.getProperties().tryGetValue(1071513603L, codepageProperty) || rpMap.getProperties().tryGetValue(1073545219L, codepageProperty)) || rpMap.getProperties().tryGetValue(1072758787L, codepageProperty);
        MapiProperty codepageProp = codepageProperty[0];
        if (bcodepageProperty)
            codepage = codepageProp.getInt32();
        else
            codepage = MessageEncoder.getDefault().getCodePage();
        return codepage;
    }

    protected void processEntries(MapiPropertyContainer entryWrapper, PropertyEntry entry, PropertyEntryList entries, MsgStorage dataStorage)
    {
        if (entries != null && entries.size() > 0)
        {
            MapiAttachment map = new MapiAttachment();
            // The attachment inherits the owner's code page before any property is read, so its
            // string properties decode with it.
            map.codePage = entryWrapper.getCodePage();
            for (PropertyEntry current : entries)
            {
                MapiPropertyFilter reader = map.createMapiNode(current.getName());
                // Readers that read from storage are given this reader's storage.
                if (TypeUtil.isInstance(reader, AbstractStorageReader.class))
                    TypeUtil.castTo(reader, AbstractStorageReader.class).storage = super.storage;
                if (AbstractStorageReader.dispatchMultiValue(reader, map, current, dataStorage))
                    continue;
                reader.readProperty(map, current, dataStorage);
            }
            applyAttachmentFileNames(map, entryWrapper.isStoreUnicodeOk());
            // An attachment with no properties is not added; entryWrapper must be a MapiMessage
            // here, or the cast fails.
            if (map.getProperties().size() > 0)
                ((MapiMessage)entryWrapper).setProperty(map, 6L, getTag());
        }
    }

    public long getTag()
    {
        return 9223372036854774805L;
    }
}
