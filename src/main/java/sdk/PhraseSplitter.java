package sdk;

import com.jalnetec.util.Comparator;
import com.jalnetec.util.HeapSort;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Groups tokens into the longest phrases whose '+'-joined forms are dictionary keys. Example:
 * tokens a b c d with only the key b+c yield a, b+c, d.
 */
public class PhraseSplitter {
    /**
     * Set on each split call and read by the helpers, so one instance serves one split at a time.
     */
    private Hashtable dictionary = null;

    /**
     * Internal class defining a range in ints.
     */
    private static class Range {
        public int begin;
        public int length;
        public Range(int begin, int length) {
            this.begin = begin;
            this.length = length;
        }
        
        public String toString() {
            return "Range [begin=" + begin + ", length=" + length + "]";
        }
    }

    /**
     * Recursively splits the list of strings into phrases. Takes a range 
     * within the words array, finds the longest phrase contained 
     * within the range within the dictionary and recurses on the ranges 
     * to the left and right of the longest phrase.
     */
    private void splitRange(String[] words, int start, int length, Vector offsets) {
        // Ranges are appended in recursion order, not by position, which is why split sorts them
        // afterwards. Recursion depth can reach the token count when nothing matches.
        Range r = findLongestPhrase(words, start, length);
        offsets.addElement(r);

        // There is a region before the longest phrase. So, recurse 
        // on the range before the longest phrase.
        if (start < r.begin) {
            splitRange(words, start, r.begin - start, offsets);
        }

        // There is a region after the longest phrase. So, recurse 
        // on the range after the longest phrase.
        int endOfLongestPhrase = r.begin + r.length - 1;
        int currentRangeEnd = start + length - 1;
        if (endOfLongestPhrase < currentRangeEnd) {
            splitRange(words, endOfLongestPhrase + 1, currentRangeEnd - endOfLongestPhrase, offsets);
        }
    }

    /**
     * Returns the longest phrase inside of the range that is contained in
     * the dictionary, or the first word of the range if there is none.
     *
     * @param words the list of words to find the longest phrase in.
     * @param start the starting offset of the current range.
     * @param length the length of the current range.
     * @return the range of the found phrase.
     */
    private Range findLongestPhrase(String[] words, int start, int length) {
        // Longer phrases win, and among equal lengths the leftmost wins. Trying every sub-range
        // with a join each is quadratic in the range length.
        for (int phraseLength = length; phraseLength > 0; --phraseLength) {
            for (int k = start; k < start + length && k + phraseLength - 1 < start + length; ++k) {
                String phrase = joinPhrase(words, k, phraseLength);
                if (dictionary.containsKey(phrase)) {
                    return new Range(k, phraseLength);
                }
            }
        }
        // Returned even if the word is not a key, so every call covers at least one token and the
        // recursion ends.
        return new Range(start, 1); // the first word in the list;
    }

    /** 
     * Joins the words of a phrase with '+' to form its dictionary key.
     */
    private String joinPhrase(String[] words, int startOfPhrase, int phraseLength) {
        StringBuffer phrase = new StringBuffer();
        for (int j = 0; j < phraseLength; ++j) {
            phrase.append(words[startOfPhrase + j]);
            if (j != phraseLength - 1) {
                phrase.append('+');
            }
        }
        return phrase.toString();
    }

    /**
     * Goes through the supplied tokens and returns a vector of
     * phrases (which are just words in the vector if the tokens are unknown 
     * or not in the supplied dictionary). The token list is not modified.
     */
    public Vector split(Vector tokens, Hashtable dictionary) {
        this.dictionary = dictionary;
        
        // Every token must be a String. A null dictionary fails only when there is at least one
        // token.
        String[] tokenArray = new String[tokens.size()];
        for (int i = 0; i < tokenArray.length; ++i) {  
            tokenArray[i] = (String) tokens.elementAt(i);
        }

        // When splitRange is done, the offsets vector holds the ranges 
        // of the tokens array that are to be joined together to make the
        // longest phrases found in the dictionary
        Vector offsets = new Vector();

        // Empty input returns an empty vector before any dictionary lookup.
        if (tokenArray.length == 0) {
            return new Vector();
        }
        splitRange(tokenArray, 0, tokenArray.length, offsets);
        
        // sort the vector of ranges so their offsets are in ascending order
        HeapSort.sort(offsets, new Comparator() {
            public int compare(Object o1, Object o2) {
                int i = ((Range) o1).begin;
                int j = ((Range) o2).begin;
                if (i > j) {
                    return 1;
                }
                if (i < j) {
                    return -1;
                }
                return 0;
            }
        });

        // Join the words together
        Vector tokenized = new Vector();
        for (int i = 0; i < offsets.size(); ++i) {
            Range r = (Range) offsets.elementAt(i);
            tokenized.addElement(joinPhrase(tokenArray, r.begin, r.length));
        }
        return tokenized;
    }
}
