// Stand-in for the Easemob chat SDK 2.x: HanziToPinyin, one Token per character; Han characters get their
// pinyin from ICU's Han-Latin transliterator (android.icu), other characters stay as they are.
package com.easemob.util;

import java.util.ArrayList;

public class HanziToPinyin {
    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;
        public int type;
        public String source;
        public String target;

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    private static final HanziToPinyin INSTANCE = new HanziToPinyin();
    private Object transliterator;

    public static HanziToPinyin getInstance() {
        return INSTANCE;
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        if (input == null) return tokens;
        for (int i = 0; i < input.length(); ) {
            int cp = input.codePointAt(i);
            String s = new String(Character.toChars(cp));
            i += Character.charCount(cp);
            if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
                String py = pinyin(s);
                tokens.add(py == null ? new Token(Token.UNKNOWN, s, s) : new Token(Token.PINYIN, s, py.toUpperCase()));
            } else {
                // Each character other than a Han one becomes its own token here, spaces included;
                // the SDK instead joins a run of Latin characters into one token and lets spaces
                // only split tokens.
                tokens.add(new Token(cp < 128 ? Token.LATIN : Token.UNKNOWN, s, s));
            }
        }
        return tokens;
    }

    private synchronized String pinyin(String s) {
        try {
            if (transliterator == null) {
                transliterator = android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            String out = ((android.icu.text.Transliterator) transliterator).transliterate(s).trim();
            return out.isEmpty() || out.equals(s) ? null : out;
        } catch (Throwable t) {
            return null;
        }
    }
}
