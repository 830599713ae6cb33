/*
 * Opens PDF documents for the codec layer and loads the native library once, when the class is
 * first initialized. Recycling and the content resolver are ignored.
 */
package com.dalteza.android.jbhoomi.pdfdroid.codec;

import android.content.ContentResolver;
import android.util.Log;

import com.dalteza.android.jbhoomi.common.CommonLogic;
import com.dalteza.android.jbhoomi.core.VuDroidLibraryLoader;
import com.dalteza.android.jbhoomi.core.codec.CodecContext;
import com.dalteza.android.jbhoomi.core.codec.CodecDocument;

public class PdfContext implements CodecContext {
	static {
		// This runs before any method of the class, so openDocument can count on the library being
		// loaded.
		VuDroidLibraryLoader.load();
		CommonLogic.logMessage("Loading VuDroid Library", "PDF Context",
				Log.INFO);
	}

	public CodecDocument openDocument(String fileName) {
		CommonLogic.logMessage("Open Document", "PDF Context", Log.INFO);
		return PdfDocument.openDocument(fileName, "");
	}

	public void recycle() {

	}

	@Override
	public void setContentResolver(ContentResolver contentResolver) {

	}

}
