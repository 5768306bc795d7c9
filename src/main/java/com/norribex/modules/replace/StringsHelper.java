/*
 * Finds the longest common subsequence of two strings with a dynamic-programming table, and
 * colours the characters of the source string that spell it out. highlightLCS lowercases both
 * inputs before calling lcs, then walks the source once against that subsequence.
 */
package com.norribex.modules.replace;

import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

public class StringsHelper {

    public static SpannableStringBuilder highlightLCS(String sourceString, String targetString, int highlightColor){

        String substring = lcs(sourceString.toLowerCase(),targetString.toLowerCase());
        String sourceLower = sourceString.toLowerCase();
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(sourceString);

        // This is a greedy left-to-right match: each source character equal to the head of the
        // remaining subsequence is coloured and that head is dropped. For example, source "abcb"
        // with subsequence "bb" colours indexes 1 and 3.
        for(int i = 0; i < sourceLower.length() && substring.length()>0;i++){
            if(sourceLower.charAt(i)==substring.charAt(0)){
                ssb.setSpan(new ForegroundColorSpan(highlightColor), i, i+1, 0);
                substring = substring.substring(1);
            }
        }
        return ssb;
    }

    public static String lcs(String a, String b) {
        // lengths[i][j] holds the LCS length of the first i characters of a and the first j of b,
        // with the extra row and column standing for empty prefixes.
        int[][] lengths = new int[a.length() + 1][b.length() + 1];

        // row 0 and column 0 are initialized to 0 already

        for (int i = 0; i < a.length(); i++)
            for (int j = 0; j < b.length(); j++)
                if (a.charAt(i) == b.charAt(j))
                    lengths[i+1][j+1] = lengths[i][j] + 1;
                else
                    lengths[i+1][j+1] =
                            Math.max(lengths[i+1][j], lengths[i][j+1]);

        // read the subsequence out from the matrix
        StringBuffer sb = new StringBuffer();
        // Walks back from the bottom-right cell, stepping up or left where the length is inherited
        // and taking a character on a diagonal match, so characters come out last-first.
        for (int x = a.length(), y = b.length();
             x != 0 && y != 0; ) {
            if (lengths[x][y] == lengths[x-1][y])
                x--;
            else if (lengths[x][y] == lengths[x][y-1])
                y--;
            else {
                sb.append(a.charAt(x-1));
                x--;
                y--;
            }
        }

        return sb.reverse().toString();
    }
}
