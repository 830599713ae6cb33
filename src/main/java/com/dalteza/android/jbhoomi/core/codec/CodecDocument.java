/*
 * Contract for an opened document: page count, page lookup by number, and release.
 */
package com.dalteza.android.jbhoomi.core.codec;

public interface CodecDocument {
	int getPageCount();

	CodecPage getPage(int pageNumber);

	void recycle();
}
