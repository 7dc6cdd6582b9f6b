/*
 * Exception that records the code page it concerns; the one-argument form builds the message from
 * "Invalid Code Page: " and the formatted number.
 */
package com.aspose.email;

import com.aspose.email.internal.core.IntFormatter;
import com.aspose.email.internal.core.StringUtil;

class InvalidCodePageException extends AsposeException {

    private int codePage;

    public InvalidCodePageException(int codePage, String s) {
        super(s);
        this.codePage = codePage;
    }

    public InvalidCodePageException(int codePage) {
        super(StringUtil.concat(new String[]{"Invalid Code Page: ", IntFormatter.format(codePage)}));
        this.codePage = codePage;
    }

}
