/*
 * Counts how often each word occurs, adding to one sorted dictionary across calls and keying by
 * the matched text without changing its case.
 */
package com.aspose.email;

import com.aspose.email.internal.regex.Match;
import com.aspose.email.internal.regex.Regex;
import com.aspose.email.system.collections.generic.SortedDictionary;

class WordCounter {
    private final SortedDictionary<String, Integer> wordCounts = new SortedDictionary<String, Integer>();

    public final SortedDictionary<String, Integer> getWordCounts() {
        return wordCounts;
    }

    public final void countWords(String text) {
        // A word is a letter followed by at least one word character, so "a" is skipped while "ab"
        // and "x1" count.
        Regex wf = new Regex("([a-zA-Z]\\w+)\\W*", 0);

        // without a license only a limited number of distinct words is counted
        boolean enableLimit = (EvaluationLimits.getLicenseState() == 0);

        for (Match wm = wf.match(text); wm.isSuccess(); wm = wm.nextMatch()) {
            increment(wm.getGroups().get(1).getValue());

            // The check comes after increment, so the word that creates the 3000th distinct key is
            // still counted before the method returns.
            if ((enableLimit) && (this.wordCounts.size() >= 3000)) {
                return;
            }
        }
    }

    private void increment(String str) {
        if (!this.wordCounts.containsKey(str)) {
            this.wordCounts.addItem(str, 1);
        } else {
            this.wordCounts.set_Item(str, this.wordCounts.get_Item(str) + 1);
        }
    }
}
