package com.dalteza.android.jbhoomi.core;

import java.math.BigInteger;
import java.util.Comparator;

/**
 * Orders strings so digit runs compare by value, e.g. "a2" sorts before "a10" because 2 < 10.
 */
public class AlphanumericSorting implements Comparator {

	// Compares chunk by chunk; digit chunks are compared by numeric value.
	@Override
	public int compare(Object o1, Object o2) {
		String str1 = o1.toString();
		String str2 = o2.toString();

		if (str2 == null || str1 == null) {

			return 0;
		}

		int lengthFirstStr = str1.length();
		int lengthSecondStr = str2.length();

		int index1 = 0;
		int index2 = 0;

		while (index1 < lengthFirstStr && index2 < lengthSecondStr) {
			char ch1 = str1.charAt(index1);
			char ch2 = str2.charAt(index2);

			// Each buffer is sized to the whole string, so one chunk always fits.
			char[] space1 = new char[lengthFirstStr];
			char[] space2 = new char[lengthSecondStr];

			int loc1 = 0;
			int loc2 = 0;

			// Collects one run of all-digit or all-non-digit characters, judged by the run's first
			// character.
			do {
				space1[loc1++] = ch1;
				index1++;

				if (index1 < lengthFirstStr) {
					ch1 = str1.charAt(index1);
				} else {
					break;
				}
			} while (Character.isDigit(ch1) == Character.isDigit(space1[0]));

			do {
				space2[loc2++] = ch2;
				index2++;

				if (index2 < lengthSecondStr) {
					ch2 = str2.charAt(index2);
				} else {
					break;
				}
			} while (Character.isDigit(ch2) == Character.isDigit(space2[0]));

			// Only the collected chunk is compared, not the unused slots after it.
			String str2Dup = new String(space2, 0, loc2);
			String str1Dup = new String(space1, 0, loc1);

			int result;

			if (Character.isDigit(space1[0]) && Character.isDigit(space2[0])) {
				// BigInteger holds a digit run of any length.
				BigInteger firstNumberToCompare = new BigInteger(str1Dup.trim());
				BigInteger secondNumberToCompare = new BigInteger(str2Dup.trim());
				result = firstNumberToCompare.compareTo(secondNumberToCompare);
			} else {
				result = str1Dup.compareTo(str2Dup);
			}

			if (result != 0) {
				return result;
			}
		}

		// Reached only when every compared chunk is equal, e.g. "1" vs "01" returns -1.
		return lengthFirstStr - lengthSecondStr;
	}

}
