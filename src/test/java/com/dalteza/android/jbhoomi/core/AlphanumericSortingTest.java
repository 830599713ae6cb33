/*
 * Checks that AlphanumericSorting, used as a comparator, orders digit runs by their numeric value.
 */
package com.dalteza.android.jbhoomi.core;

import static org.junit.Assert.assertArrayEquals;

import java.util.Arrays;

import org.junit.Test;

public class AlphanumericSortingTest {

    @SuppressWarnings("unchecked")
    @Test
    public void digitRunsCompareByValue() {
        String[] names = {"a10", "b1", "a2", "a1b", "a1a"};
        Arrays.sort(names, new AlphanumericSorting());
        // a1a and a1b tie on the run 1 and split on the next letter; a2 precedes a10 because 2 <
        // 10, even though "10" sorts before "2" as text.
        assertArrayEquals(new String[] {"a1a", "a1b", "a2", "a10", "b1"}, names);
    }
}
