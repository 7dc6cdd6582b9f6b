/*
 * Maps a fixed set of mail header names to positions and to one boolean flag per name. A static
 * array holds the entries. A static initializer builds a name-to-position dictionary from that
 * array with the default string comparer. Lookups by name go through the dictionary, while lookups
 * by position read the array directly. Names that are not in the table give false from the flag
 * and position checks, and are returned unchanged by canonicalName.
 */
package com.aspose.email;

import com.aspose.email.internal.core.ObjectUtil;
import com.aspose.email.internal.core.StringComparer;
import com.aspose.email.system.Struct;
import com.aspose.email.system.collections.generic.Dictionary;

class HeaderNameTable {

    // Table for header names.
    private static final HeaderEntry entries[] = { 
    	new HeaderEntry(0, "Bcc", true), 
    	new HeaderEntry(1, "Cc", true), 
    	new HeaderEntry(2, "Comments", false),
        new HeaderEntry(3, "Content-Description", true), 
        new HeaderEntry(4, "Content-Disposition", true), 
        new HeaderEntry(5, "Content-ID", true),         
        new HeaderEntry(6, "Content-Location", true),
        new HeaderEntry(7, "Content-Transfer-Encoding", true), 
        new HeaderEntry(8, "Content-Type", true), 
        new HeaderEntry(9, "Date", true), 
        new HeaderEntry(10, "From", true), 
        new HeaderEntry(11, "Importance", true), 
        new HeaderEntry(12, "In-Reply-To", true), 
        new HeaderEntry(13, "Keywords", false), 
        new HeaderEntry(14, "Max", false), 
        new HeaderEntry(15, "Message-ID", true), 
        new HeaderEntry(16, "MIME-Version", true), 
        new HeaderEntry(17, "Priority", true), 
        new HeaderEntry(18, "References", true), 
        new HeaderEntry(19, "Reply-To", true), 
        new HeaderEntry(20, "Resent-Bcc", false), 
        new HeaderEntry(21, "Resent-Cc", false), 
        new HeaderEntry(22, "Resent-Date", false), 
        new HeaderEntry(23, "Resent-From", false), 
        new HeaderEntry(24, "Resent-Message-ID", false), 
        new HeaderEntry(25, "Resent-Sender", false),
        new HeaderEntry(26, "Resent-To", false), 
        new HeaderEntry(27, "Received", false), 
        new HeaderEntry(28, "Sender", true), 
        new HeaderEntry(29, "Sensitivity", true), 
        new HeaderEntry(30, "Subject", true), 
        new HeaderEntry(31, "To", true), 
        new HeaderEntry(32, "X-Mailer", true), 
        new HeaderEntry(33, "X-Priority", true), 
        new HeaderEntry(34, "X-Receiver", false), 
        new HeaderEntry(35, "Disposition-Notification-To", false),          
        new HeaderEntry(36, "Return-Receipt-To", false), 
        new HeaderEntry(37, "X-Sender", true), 
        new HeaderEntry(38, "X-Unsent", true),
        new HeaderEntry(39, "MessageClass", false), 
        new HeaderEntry(40, "OriginalDisplayTo", false), 
        new HeaderEntry(41, "X-MSMail-Priority", true),        
		};
    
    /**
     * Value-type entry whose copies come from duplicate and copyTo, so clone and Clone both return
     * a new instance with the same three fields.
     */
    private static class HeaderEntry extends Struct
    {
        public HeaderEntry()
        {
        }

        public HeaderEntry(int index, String name, boolean hasFlag)
        {
            this.index = index;
            this.name = name;
            this.hasFlag = hasFlag;
        }

        /**
         * Builds a fresh entry and fills it through copyTo, so a copy never shares the instance it
         * came from.
         */
        public HeaderEntry duplicate()
        {
        	HeaderEntry entry_ = new HeaderEntry();
            copyTo(entry_);
            return entry_;
        }

        @Override
        public Object clone() {
            return duplicate();
        }

        /**
         * Copies name, flag and index into target; CloneTo casts its argument first, so a target
         * of another type fails with ClassCastException there.
         */
        public void copyTo(HeaderEntry target)
        {
            target.name = name;
            target.hasFlag = hasFlag;
            target.index = index;
        }

        // Index
        public int index;
        // Name
        public String name;
        /**
         * Boolean read back by hasFlag for the matching name.
         */
        public boolean hasFlag;

        private boolean sameValues(HeaderEntry other)
        {
            return ObjectUtil.areEqual(other.name, name)
                    && other.hasFlag == hasFlag
                    && other.index == index;
        }

        /**
         * Uses the same three fields as sameValues so equal entries hash alike; 1231 and 1237 are
         * the usual true and false hash constants for booleans.
         */
        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;
            result = 31 * result + index;
            result = prime * result + (hasFlag ? 1231 : 1237);
            result = prime * result + ((name == null) ? 0 : name.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj)
        {
            // With assertions enabled a null argument fails here; with them disabled, the null
            // check below returns false instead.
            assert(obj != null);
            if (ObjectUtil.referenceEquals(null, obj))
            {
                return false;
            }
            if (ObjectUtil.referenceEquals(this, obj))
            {
                return true;
            }
            if (!(obj instanceof HeaderEntry))
            {
                return false;
            }

            return sameValues((HeaderEntry) obj);
        }

		@Override
		public Object Clone() {
			return  duplicate();
		}

		@Override
		public void CloneTo(Object target) {
			copyTo((HeaderEntry)target);
			
		}
		
    } 
    /**
     * Value is the array position, which equals each entry's index field because the entries are
     * listed in order 0 through 41.
     */
    private static final Dictionary<String, Integer> indexByName;
    static {
        indexByName = new Dictionary<String, Integer>(HeaderNameTable.entries.length, StringComparer.getDefault());
        for (int i = 0; i < HeaderNameTable.entries.length; ++i)
        {
            indexByName.addItem(entries[i].name, i);
        }
    }

    /**
     * -1 and 42 (one past the last entry, 41) return null; any other value outside 0..41 throws
     * ArrayIndexOutOfBoundsException from the array access.
     */
    static String headerNameAt(int index)
    {
        switch (index)
        {
            case -1:
            case 42:
                return null;
        }

        return entries[index].name;
    }

    static boolean hasFlag(String name)
    {
    	// The one-element array acts as an out parameter that tryGetValue fills with the found
    	// position.
    	Integer[] intRef = {0}; 
        boolean result = indexByName.tryGetValue(name, intRef);
        int index = result ? intRef[0] : 0;
        if (result)
        {
            return entries[index].hasFlag;
        }

        return false;
    }

    /**
     * On a hit, returns the name as stored in the table, for example entries[31].name for a lookup
     * that matches To; on a miss, returns the argument itself.
     */
    static String canonicalName(String name)
    {
        Integer[] intRef = {0};
        boolean result = indexByName.tryGetValue(name, intRef);
        int index = result ? intRef[0] : 0;
        if (result)
        {
            return entries[index].name;
        }

        return name;
    }

    /**
     * True only when the name is found and its position equals index, for example Message-ID with
     * 15 is true and Message-ID with 16 is false.
     */
    static boolean hasIndex(String name, int index)
    {
    	Integer[] intRef = {0}; 
        boolean result = indexByName.tryGetValue(name, intRef);
        if (result && index == intRef[0])
        {
            return true;
        }

        return false;        
    }
}
