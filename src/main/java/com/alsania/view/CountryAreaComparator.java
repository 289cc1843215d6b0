/*
 * Orders country entries by their sort letters, with "@" first, "#" last and all other letters in
 * String order.
 */
package com.alsania.view;

import com.alsania.domain.CountryAreaInfo;

import java.util.Comparator;

public class CountryAreaComparator implements Comparator<CountryAreaInfo> {

    @Override
    public int compare(CountryAreaInfo o1, CountryAreaInfo o2) {
        // Equal letters tie before the special cases are tested, so "@" vs "@" gives 0, "@" vs "A"
        // gives -1 and "#" vs "Z" gives 1; both values must be non-null.
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        } else if (o1.getSortLetters().equals("@")
                || o2.getSortLetters().equals("#")) {
            return -1;
        } else if (o1.getSortLetters().equals("#")
                || o2.getSortLetters().equals("@")) {
            return 1;
        } else {
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }

}
