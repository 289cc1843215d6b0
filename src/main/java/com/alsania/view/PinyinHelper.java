package com.alsania.view;

import android.icu.text.Transliterator;

/**
 * Text in Latin letters for sorting: Chinese characters become their pinyin, accents are dropped,
 * Latin text stays as it is.
 */
public class PinyinHelper {
    private static PinyinHelper instance;

    private final Transliterator toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    public static synchronized PinyinHelper getInstance() {
        if (instance == null) {
            instance = new PinyinHelper();
        }
        return instance;
    }

    public String toPinyin(String text) {
        return text == null ? "" : toLatin.transliterate(text);
    }
}
