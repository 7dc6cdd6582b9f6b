package com.aspose.email;

import com.aspose.email.internal.delegates.AsyncDelegateRunner;
import com.aspose.email.internal.delegates.AsyncDelegateTask;
import com.aspose.email.internal.lang.StringUtil;
import com.aspose.email.system.AsyncCallback;
import com.aspose.email.system.IAsyncResult;
import com.aspose.email.system.MulticastDelegate;
import com.aspose.email.system.exceptions.ArgumentException;
import com.aspose.email.system.exceptions.ArgumentNullException;
import com.aspose.email.system.io.FileStream;
import com.aspose.email.system.io.Stream;

import java.io.InputStream;

public class MailStorageConverter {

    /** 
     Delegate invoked for each message read from the mbox data.*/
    public abstract static class MailHandler extends MulticastDelegate {
        /** 
         Delegate MessageHandler.
         
         @param message Message.*/
        public abstract void invoke(MailMessage message);

        public final IAsyncResult beginInvoke(final MailMessage message, AsyncCallback callback, Object state) {
            return AsyncDelegateRunner.beginInvoke(new AsyncDelegateTask(this, callback, state) {
                @Override
                public void run() {
                    MailHandler.this.invoke(message);
                }
            });
        }

        public final void endInvoke(IAsyncResult result) {
            AsyncDelegateRunner.endInvoke(this, result);
        }
    }

    /** 
     Converts mbox file to pst.
     
     @param mboxFileName Mbox file name.
     @param pstFileName The pst file name.
     @return Pst file*/
    public static PersonalStorage mboxToPst(String mboxFileName, String pstFileName) {
        return mboxToPst(mboxFileName, pstFileName, null);
    }

    public static PersonalStorage mboxToPst(String mboxFileName, String pstFileName, MailHandler mailHandler) {
        return createPstFileWithHandler(
                new FileStream(mboxFileName, 3, 1), pstFileName, mailHandler);
    }

    static PersonalStorage createPstFile(Stream mboxrdDataStream, String pstFileName) {
        return createPstFileWithHandler(mboxrdDataStream, pstFileName, null);
    }

    /** 
     Converts Mailboxrd file to pst.
     
     @param mboxrdDataStream The stream, which contains input Mailboxrd's
     file data.
     @param pstFileName The pst file name.
     @return PersonalStorage object.*/
    public static PersonalStorage mboxToPst(InputStream mboxrdDataStream, String pstFileName) {
        return createPstFile(Stream.fromJava(mboxrdDataStream), pstFileName);
    }

    static PersonalStorage createPstFileWithHandler(Stream mboxrdDataStream, String pstFileName, MailHandler handler) {
        if (mboxrdDataStream == null) {
            throw new ArgumentNullException("mboxrdDataStream");
        } else if (StringUtil.isNullOrEmpty(pstFileName)) {
            throw new ArgumentException("PST file name can't be null or empty", "pstFileName");
        }

        PersonalStorage pst = PersonalStorage.create(pstFileName, 0);
        FolderInfo root = pst.getRootFolder();

        FolderInfo inbox = root.addSubFolder("Inbox");
        MboxrdStorageReader reader = new MboxrdStorageReader(mboxrdDataStream, false);
        try {
            MailMessage msg;
            while ((msg = reader.readNextMessage()) != null) {
                if (handler != null) {
                    handler.invoke(msg);
                }
                inbox.addMessage(MapiMessage.fromMailMessage(msg, MapiConversionOptions.getUnicodeFormat()));
            }
        } finally {
            if (reader != null) {
                reader.dispose();
            }
        }
        return pst;
    }

    /** 
     Converts Mboxrd data file to pst.
     
     @param mboxrdDataStream Input Mboxrd file data stream.
     @param pstFileName The PST file name.
     @param mailHandler The handler invoked for each message before it is added
     to pst.
     @return PersonalStorage object.*/
    public static PersonalStorage mboxToPst(InputStream mboxrdDataStream, String pstFileName, MailHandler mailHandler) {
        return createPstFileWithHandler(Stream.fromJava(mboxrdDataStream), pstFileName, mailHandler);
    }
}
