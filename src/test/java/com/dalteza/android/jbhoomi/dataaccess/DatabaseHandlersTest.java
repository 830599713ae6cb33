/*
 * Checks that both database handlers can insert, find and delete an issue in the iPaperDB.sqlite
 * database shipped as an asset. DatabaseHandler is given a folder that holds a copy of the asset.
 * DatabaseHandlerForPieOS takes only a context and is built after CommonLogic.checkDatabase. For
 * each handler, an issue date is found after insert, a different date is not found, and the
 * inserted date is gone after delete. page builds one fully filled PageDataBean for a date.
 */
package com.dalteza.android.jbhoomi.dataaccess;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dalteza.android.jbhoomi.common.CommonLogic;
import com.dalteza.android.jbhoomi.wsaccess.PageDataBean;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The title holds a single quote, so an insert that pasted values into SQL text would break on
     * it.
     */
    private static PageDataBean page(String date) {
        PageDataBean bean = new PageDataBean();
        bean.setIssueDate(date);
        bean.setIssueVersion("1.0");
        bean.setDisplayOrder(1);
        bean.setPdfFileName("p1.pdf");
        bean.setTitle("Reader's page");
        bean.setCategory("Front");
        bean.setDirPath(date + "/");
        bean.setTimeStamp("05:00");
        bean.setFirstPageImage("p1.png");
        bean.setProductId("PAID");
        return bean;
    }

    @Test
    public void bothHandlersInsertFindAndDeleteAnIssueInTheShippedDatabase() throws Exception {
        File dir = Files.createTempDirectory("db").toFile();
        // The asset is copied under its own name into a fresh temp folder, leaving the shipped
        // asset untouched.
        try (InputStream asset = context.getAssets().open("iPaperDB.sqlite")) {
            Files.copy(asset, new File(dir, "iPaperDB.sqlite").toPath());
        }
        // The folder path is passed with a trailing slash.
        DatabaseHandler byPath = new DatabaseHandler(context, dir.getPath() + "/");
        byPath.insertPaperData(page("2026-12-17"));
        assertTrue(byPath.doesDataExists("2026-12-17"));
        assertFalse(byPath.doesDataExists("2026-12-16"));
        byPath.deleteRecord("2026-12-17");
        assertFalse(byPath.doesDataExists("2026-12-17"));

        // Runs before the Pie handler is built, since that handler is given no path.
        CommonLogic.checkDatabase(context);
        DatabaseHandlerForPieOS helper = new DatabaseHandlerForPieOS(context);
        helper.insertPaperData(page("2026-12-17"));
        assertTrue(helper.doesDataExists("2026-12-17"));
        assertFalse(helper.doesDataExists("2026-12-16"));
        helper.deleteRecord("2026-12-17");
        assertFalse(helper.doesDataExists("2026-12-17"));
    }
}
