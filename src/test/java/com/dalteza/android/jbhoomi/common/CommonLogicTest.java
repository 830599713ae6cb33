/*
 * Exercises CommonLogic against the content server started by Device.prepare, and against the
 * local file system and database. The first test walks a token and transaction sequence whose
 * answers depend on server state kept between calls, then checks the "15" answer for a SOAP fault
 * and for an unreachable host. The second checks how JSON is rebuilt and how notification ids are
 * extracted. The third checks folder creation, the blank PDF, the database check and file copying.
 */
package com.dalteza.android.jbhoomi.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalteza.android.jbhoomi.Device;
import com.dalteza.android.jbhoomi.dataaccess.DatabaseHandlerForPieOS;
import com.dalteza.android.jbhoomi.wsaccess.IPExtractor;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonLogicTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void serverCallsAnswerFromTheServersStateAndFifteenOnFailure() throws Exception {
        Device.prepare();
        String ip = IPExtractor.getIP(context);
        // A fresh device id per run keeps server state from earlier runs out of the transaction
        // answers.
        String device = "device-" + System.nanoTime();

        String token = CommonLogic.generateToken(ip, "reader@example.com", "secret");
        assertNotEquals("15", token);
        // Two calls with the same arguments give different tokens, while getId stays the same for
        // one account and differs between accounts.
        assertNotEquals(token, CommonLogic.generateToken(ip, "reader@example.com", "secret"));
        String id = CommonLogic.getId(ip, "reader@example.com");
        assertEquals(id, CommonLogic.getId(ip, "reader@example.com"));
        assertNotEquals(id, CommonLogic.getId(ip, "other@example.com"));

        String cancelled = CommonLogic.startTransacation(ip, device, token);
        // The same transaction is cancelled twice: the first call answers 0, the repeat answers 1.
        assertEquals("0", CommonLogic.startTransacationCancel(ip, device, cancelled));
        assertEquals("1", CommonLogic.startTransacationCancel(ip, device, cancelled));

        // Before any purchase completes, verification answers 1. A completion reported from
        // another device is answered 1. After endTransactionVerification accepts an order for this
        // device, verification answers 0.
        assertEquals("1", CommonLogic.doVerification(ip, token, device));
        String started = CommonLogic.startTransacation(ip, device, token);
        assertEquals("1", CommonLogic.endTransactionVerification(ip, "{}", started, "another-device", 1));
        assertEquals("0", CommonLogic.endTransactionVerification(ip, "{\"orderId\":\"1\"}", started, device, 1));
        assertEquals("0", CommonLogic.doVerification(ip, token, device));

        // A SOAP fault from the server, and no server at all.
        assertEquals("15", CommonLogic.generateToken(ip, "", "secret"));
        // Port 1 on localhost has no listener, so the call fails and falls back to 15.
        assertEquals("15", CommonLogic.getId("localhost:1", "reader@example.com"));
    }

    @Test
    public void processJsonRebuildsThePurchaseAndVerifyJsonListsTheNotifications() {
        CommonLogic.processJson("{\"nonce\":42,\"orders\":[{\"notificationId\":\"n1\",\"orderId\":\"o1\","
                + "\"packageName\":\"p\",\"productId\":\"epaper.monthly\",\"purchaseTime\":1700000000000,"
                + "\"purchaseState\":2,\"purchaseToken\":\"t\"}]}");
        assertEquals("2", CommonLogic.getPurchaseState());
        assertEquals(1700000000000L, CommonLogic.getPurchaseTime());
        // Numbers in the input come back as JSON strings: nonce 42 becomes "42", and the purchase
        // time keeps all 13 digits.
        assertEquals("{\"nonce\":\"42\",\"orders\":[{\"notificationId\":\"n1\",\"orderId\":\"o1\",\"packageName\":\"p\","
                + "\"productId\":\"epaper.monthly\",\"purchaseTime\":\"1700000000000\",\"purchaseState\":\"2\","
                + "\"purchaseToken\":\"t\"}]}", CommonLogic.getJson());

        assertArrayEquals(new String[] {"n1", "n2"}, CommonLogic.verifyJSON(
                "{\"orders\":[{\"notificationId\":\"n1\"},{\"notificationId\":\"n2\"}]}"));
        // Unparsable text and JSON with no orders array both give null.
        assertNull(CommonLogic.verifyJSON("not json"));
        assertNull(CommonLogic.verifyJSON("{\"nonce\":1}"));
    }

    @Test
    public void localStorageIsMadeAndTheAssetsCopied() throws Exception {
        CommonLogic.checkAppDir(context);
        File appDir = new File(context.getExternalFilesDir(null), "janmabhoomi");
        assertTrue(appDir.isDirectory());
        File issueDir = CommonLogic.checkStorageDir("2026-12-17", context);
        // The issue folder is the date, as a subfolder of the app folder.
        assertEquals(new File(appDir, "2026-12-17"), issueDir);
        assertTrue(issueDir.isDirectory());

        CommonLogic.checkBlankPdf(context, "0.pdf");
        File blank = new File(appDir, "0.pdf");
        assertTrue(new String(Files.readAllBytes(blank.toPath())).startsWith("%PDF"));
        Files.write(blank.toPath(), "kept".getBytes());
        // The second call leaves the rewritten file alone, so the asset is copied only when the
        // file is missing.
        CommonLogic.checkBlankPdf(context, "0.pdf");
        assertEquals("kept", new String(Files.readAllBytes(blank.toPath())));

        SQLiteDatabase db = new DatabaseHandlerForPieOS(context).getWritableDatabase();
        db.execSQL("insert into iPaperData (IssueDate) values (?)", new Object[] {"2026-12-17"});
        db.close();
        // checkDatabase keeps the existing row, so the count stays 1.
        CommonLogic.checkDatabase(context);
        db = new DatabaseHandlerForPieOS(context).getReadableDatabase();
        Cursor cursor = db.rawQuery("select count(*) from iPaperData", null);
        cursor.moveToFirst();
        assertEquals(1, cursor.getInt(0));
        cursor.close();
        db.close();

        File copy = new File(issueDir, "copy.pdf");
        CopyFile.copyFile(blank.getPath(), copy.getPath());
        assertEquals("kept", new String(Files.readAllBytes(copy.toPath())));
        // A missing source produces no target file.
        CopyFile.copyFile(new File(appDir, "missing.pdf").getPath(), new File(issueDir, "none.pdf").getPath());
        assertFalse(new File(issueDir, "none.pdf").exists());
    }
}
