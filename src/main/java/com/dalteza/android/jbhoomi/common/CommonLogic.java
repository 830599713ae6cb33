/*
 * Static helpers used across the app. They parse a purchase JSON into static fields and rebuild it
 * as a normalized JSON string, extract notification ids, log at a chosen level, copy the bundled
 * SQLite database and blank cover PDF from assets when absent, prepare storage folders, and make a
 * set of SOAP calls through ksoap2. The purchase fields are static, so processJson must run before
 * the getters return meaningful values, and getJson reflects only the most recent call. Each SOAP
 * method builds its request on the shared so, envelope and androidHttpTransport fields and calls
 * an endpoint formed from apiHyperLink, the given host and a fixed service path. It returns the
 * response text, or Constants.SERVER_ERROR on any caught exception.
 */
package com.dalteza.android.jbhoomi.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.dalteza.android.jbhoomi.dataaccess.DatabaseHandlerForPieOS;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class CommonLogic {

    /**
     * Log tag for the database and PDF copy messages; the SOAP methods log under their own literal
     * tags.
     */
    private static final String TAG = ">>> CommonLogic ";
    /**
     * Scheme prefix for every SOAP endpoint, since each call builds apiHyperLink + host + service
     * path. It is public and non-final, so changing it redirects all the calls below.
     */
    public static String apiHyperLink = "https://";

    /**
     * This and the purchase fields below are shared static state written only by processJson. Each
     * stays null until a parse reaches its assignment, and keeps its last value across later calls
     * that fail or skip it.
     */
    private static String nonce;
    private static String notificationId;

    /**
     * @return the nonce
     */
    public static String getNonce() {
        return nonce;
    }

    /**
     * @return the notificationId
     */
    public static String getNotificationId() {
        return notificationId;
    }

    /**
     * @return the purchaseTime
     */
    public static long getPurchaseTime() {
        // purchaseTime is stored as text and parsed on each call. Before processJson has set it,
        // or when the stored text is not a whole number such as "1.5E12", Long.parseLong throws
        // NumberFormatException.
        return Long.parseLong(purchaseTime);
    }

    /**
     * @return the purchaseState
     */
    public static String getPurchaseState() {
        return purchaseState;
    }

    private static String purchaseTime;
    private static String purchaseState;

    /**
     * @return the productId
     */
    public static String getProductId() {
        return productId;
    }

    /**
     * @return the packageName
     */
    public static String getPackageName() {
        return packageName;
    }

    /**
     * @return the transactionId
     */
    public static String getTransactionId() {
        return transactionId;
    }

    private static String transactionId;
    private static String productId;
    private static String packageName;

    /**
     * @return the mJson
     */
    public static String getJson() {
        return jSon;
    }

    /**
     * Normalized purchase JSON rebuilt at the end of each processJson call and read through
     * getJson.
     */
    private static String jSon;

    /**
     * @param jsonString the Json String
     */
    public static void processJson(String jsonString) {

        // The token is held in locals rather than static fields, so it only reaches jSon from the
        // same call that parsed it.
        String purchaseToken = null;
        boolean isPT = false;
        try {
            // A null input skips parsing, but jSon is still rebuilt below from whatever the static
            // fields hold. Fields never set appear as the text null, e.g. "nonce":"null".
            if (jsonString != null) {
                JSONObject jsonObject = new JSONObject(jsonString);

                // nonce is required. getLong throws JSONException when it is missing or not
                // numeric, which ends parsing before any order field is read.
                nonce = String.valueOf(jsonObject.getLong("nonce"));

                // Only the first element of orders is read here, while verifyJSON reads all of
                // them. An empty array makes getJSONObject(0) throw, and the catch below absorbs
                // it.
                if (jsonObject.optJSONArray("orders") != null) {
                    JSONArray jsonArray = jsonObject.optJSONArray("orders");
                    JSONObject order = jsonArray.getJSONObject(0);

                    // getString throws when a key is absent, so a missing key stops the
                    // assignments in this order. The fields after it keep their previous values.
                    notificationId = order.getString("notificationId");

                    packageName = order.getString("packageName");
                    purchaseState = String.valueOf(order.getInt("purchaseState"));
                    // get accepts any JSON type, so a numeric purchaseTime such as 1500000000000
                    // is stored as the string "1500000000000" for getPurchaseTime to parse.
                    purchaseTime = String.valueOf(order.get("purchaseTime"));
                    transactionId = order.getString("orderId");
                    productId = order.getString("productId");

                    // purchaseToken is optional. isPT records whether it was found, so the rebuilt
                    // JSON includes that key only then.
                    if (order.has("purchaseToken")) {
                        isPT = true;
                        purchaseToken = order.getString("purchaseToken");
                    }
                }
            }
        } catch (JSONException e) {
            Log.v("processJSON ", "Error");
            e.printStackTrace();
        } catch (Exception e) {
            Log.v("processJSON ", "Error");
            e.printStackTrace();
        }
        // Every value is written as a quoted string, so numbers change type. For example, nonce 42
        // and purchaseState 0 come out as "nonce":"42" and "purchaseState":"0".
        jSon = "{" +
                "\"nonce\":\"" + nonce + "\"," +
                "\"orders\":[{" +
                "\"notificationId\":\"" + notificationId + "\"," +
                "\"orderId\":\"" + transactionId + "\"," +
                "\"packageName\":\"" + packageName + "\"," +
                "\"productId\":\"" + productId + "\"," +
                "\"purchaseTime\":\"" + purchaseTime + "\"," +
                "\"purchaseState\":\"" + purchaseState + "\"";
        if (isPT) {
            // Appended inside the order object, which is still open at this point and is closed
            // below.
            jSon = jSon + ",\"purchaseToken\":\"" + purchaseToken + "\"";
        }
        // Closes the order object, the orders array and the outer object, ending e.g.
        // ..."purchaseState":"0"}]}.
        jSon = jSon + "}]}";

        Log.v("Result", jSon);

    }

    /**
     * Returns the notificationId of each order in array order, or null when the input is null or
     * cannot be parsed at all. A missing orders key leaves jsonArray null, so length() throws
     * NullPointerException; the generic handler catches it and the result stays null.
     */
    public static String[] verifyJSON(String jsonString) {
        String[] transNo = null;
        try {
            if (jsonString != null) {
                JSONObject jsonObject = new JSONObject(jsonString);

                JSONArray jsonArray = jsonObject.optJSONArray("orders");
                JSONObject order;
                int noOfTransaction = jsonArray.length();
                // The array is created before the loop, so a failure partway returns a partly
                // filled array. With three orders where the second lacks notificationId, the
                // result is [id0, null, null].
                transNo = new String[noOfTransaction];

                for (int i = 0; i < noOfTransaction; i++) {
                    order = jsonArray.getJSONObject(i);
                    transNo[i] = order.getString("notificationId");
                }
            }
        } catch (JSONException e) {
            Log.v("processJSON ", "Error");
            e.printStackTrace();
        } catch (Exception e) {
            Log.v("processJSON ", "Error");
            e.printStackTrace();
        }

        return transNo;
    }


    /**
     * Log messages Levels
     *
     * @param message the message to be logged
     * @param tag     the tag to be set for log
     * @param level   the level of the message
     */
    public static void logMessage(String message, String tag, int level) {
        // Levels other than the five Log constants handled here, such as Log.ASSERT, log nothing.
        switch (level) {
            case Log.VERBOSE:
                Log.v(tag, message);
                break;
            case Log.DEBUG:
                Log.d(tag, message);
                break;
            case Log.INFO:
                Log.i(tag, message);
                break;
            case Log.WARN:
                Log.w(tag, message);
                break;
            case Log.ERROR:
                Log.e(tag, message);
                break;
        }
    }


    /**
     * Copying Database from asset to data directory of application
     */
    public static void checkDatabase(Context context) {
        // On API levels above 26 the asset is copied onto the path of the database opened by
        // DatabaseHandlerForPieOS, below that into the app's database directory; either way only
        // when the file is absent, so stored issues are kept. Failures are printed and swallowed,
        // and an opened database is closed in finally.
        SQLiteDatabase database = null;
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                if (!context.getDatabasePath("iPaperDB.sqlite").exists()) {
                    // Opening the handler's database creates the file, so getPath yields the
                    // location that the asset is then copied onto.
                    database = new DatabaseHandlerForPieOS(context).getReadableDatabase();
                    String destPath = database.getPath();
                    Log.i(TAG, "Database file is not there, copying...");
                    copyDatasbase(context.getAssets(),
                            "iPaperDB.sqlite",
                            destPath);
                }
            } else {

                File outFile = context.getDatabasePath("iPaperDB.sqlite");

                if (!(outFile.exists())) {
                    Log.i(TAG, "Database file is not there, copying...");
                    // Opening the database creates the file at outFile's path first, and the asset
                    // copy then writes over it.
                    database = context.openOrCreateDatabase("iPaperDB.sqlite",
                            Context.MODE_PRIVATE, null);

                    database.setLockingEnabled(false);
                    copyDatasbase(context.getAssets(), "iPaperDB.sqlite",
                            outFile.toString());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * Copying Blank Cover Pdf from asset to Cover Pdf File
     */
    public static void checkBlankPdf(Context context, String MAGAZINE_COVER_PDF_NAME) {
        // The folder is the app-specific external files directory from API 30 (R) on, and shared
        // external storage below that. It must already exist, as checkAppDir makes it; otherwise
        // opening the output stream fails and the IOException is only printed.
        File outFile;
        StringBuffer sb = new StringBuffer();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            sb.append(context.getExternalFilesDir(null) + "/janmabhoomi/");
        } else {
            sb.append(Environment.getExternalStorageDirectory().toString() + "/janmabhoomi/");
        }
        try {
            outFile = new File(sb.toString(), MAGAZINE_COVER_PDF_NAME);

            if (!(outFile.exists())) {
                Log.i(TAG, "Blank PDF doesn't exists, copying...");
                // The asset and the target file share the name MAGAZINE_COVER_PDF_NAME. Because sb
                // already ends with "/", this path equals outFile's.
                copyPdf(context.getAssets(), MAGAZINE_COVER_PDF_NAME, sb + MAGAZINE_COVER_PDF_NAME);
            }


        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param src The source where the file is located
     * @param des The destination to where the file needs to be copied
     *            <p>
     *            Copies the file from its source to destination
     */
    private static void copyPdf(AssetManager assets, String src, String des) throws IOException {

        // Streams the asset to des in 1024-byte chunks, with FileOutputStream creating or
        // truncating des. Exceptions propagate to the caller after the finally block closes
        // whichever streams were opened.
        InputStream in = null;
        OutputStream out = null;
        int count = -1;

        try {

            byte[] bufffer = new byte[1024];
            in = assets.open(src);
            out = new FileOutputStream(des);
            Log.d(TAG, "src: " + src);
            Log.d(TAG, "Des: " + des);
            // read returns -1 at the end of the asset, and the > 0 test stops the loop on it.
            while ((count = in.read(bufffer)) > 0) {
                out.write(bufffer, 0, count);
            }
            Log.i(TAG, "File copied.");
        } finally {
            if (in != null)
                in.close();
            // The output is flushed and closed only if it was opened, so a failure in assets.open
            // leaves nothing to close.
            if (out != null) {
                out.flush();
                out.close();
            }
        }
    }

    /**
     * @param src The source where the file is located
     * @param des The destination to where the file needs to be copied
     *            <p>
     *            Copies the file from its source to destination
     */
    private static void copyDatasbase(AssetManager assets, String src, String des)
            throws IOException {

        // Same chunked copy as copyPdf but with a 3072-byte buffer and no completion log; only
        // checkDatabase calls it.
        InputStream in = null;
        OutputStream out = null;
        int count = -1;

        try {

            in = assets.open(src);
            out = new FileOutputStream(des);

            Log.d(TAG, "Database Source: " + src);
            Log.d(TAG, "Database Destination: " + des);

            byte[] bufffer = new byte[3072];
            while ((count = in.read(bufffer)) > 0) {
                out.write(bufffer, 0, count);
            }
        } finally {
            if (in != null)
                in.close();
            if (out != null) {
                out.flush();
                out.close();
            }
        }
    }

    /**
     * Creates the janmabhoomi folder under the same root that checkBlankPdf and checkStorageDir
     * use. mkdir makes one level only and its result is ignored, so a missing parent leaves the
     * folder absent without any error.
     */
    public static void checkAppDir(Context context) {
        File outFile;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            outFile = new File(context.getExternalFilesDir(null) + "/janmabhoomi");
        } else {
            outFile = new File(Environment.getExternalStorageDirectory().toString() + "/janmabhoomi");
        }
        if (!outFile.exists()) {
            outFile.mkdir();
        }
    }

    /**
     * Return PDF storage dir
     *
     * @return the storage directory
     * @throws IOException if the directory cannot be created
     */
    public static File checkStorageDir(String albumName, Context context) throws IOException {

        // The shared-storage path is computed first and replaced on API 30+. For example,
        // albumName "covers" there gives <external files dir>/janmabhoomi/covers.
        String dir = Environment.getExternalStorageDirectory().toString() + "/janmabhoomi/" + albumName;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            dir = context.getExternalFilesDir(null) + "/janmabhoomi/" + albumName;
        }

        File file = new File(dir);
        if (!file.exists()) {
            // mkdirs also creates missing parents such as janmabhoomi itself. When it returns
            // false, the failure is reported as an IOException with no message.
            if (!file.mkdirs()) {

                throw new IOException();
            }
        }
        // File drops the trailing "/" when it normalizes the path, so this names the same
        // directory as file.
        return new File(dir + "/");
    }

    /**
     * Shared by all the SOAP methods below. Each assigns these at the start of its call and nulls
     * them in its finally block, so calls from different threads at the same moment share and
     * overwrite the same request objects.
     */
    private static SoapObject so;
    private static SoapSerializationEnvelope envelope;
    private static HttpTransportSE androidHttpTransport;

    /**
     * Sends deviceId and token to StartTransactionImpl and returns the SOAP response as text. The
     * SOAP action is the namespace and the method name joined with no separator.
     */
    public static String startTransacation(String url, String deviceId, String tokenId) {

        final String namespace = "http://android.jbipaper.dalteza.com";
        final String methodName = "startTransaction";
        final String soapAction = namespace + methodName;
        url = apiHyperLink + url + "/janmabhoomi/services/StartTransactionImpl";

        Object obj = null;
        try {
            so = new SoapObject(namespace, methodName);
            so.addProperty("deviceId", deviceId);
            so.addProperty("token", tokenId);

            Log.v("StartTranaction", "deviceId : " + deviceId);

            // Uses a SOAP 1.1 envelope. call sends the request and fills the envelope with the
            // reply, which getResponse then extracts.
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.setOutputSoapObject(so);
            androidHttpTransport = new HttpTransportSE(url);
            androidHttpTransport.call(soapAction, envelope);
            obj = envelope.getResponse();

        } catch (NullPointerException e) {
            e.printStackTrace();
            // Each catch returns Constants.SERVER_ERROR. The finally block still runs first and
            // clears the shared fields.
            return Constants.SERVER_ERROR;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return Constants.SERVER_ERROR;
        } catch (SoapFault e) {
            e.printStackTrace();
            return Constants.SERVER_ERROR;
        } catch (IOException e) {
            e.printStackTrace();
            return Constants.SERVER_ERROR;
        } catch (Exception e) {
            e.printStackTrace();
            return Constants.SERVER_ERROR;
        } finally {
            // The clearing happens on success and failure alike. obj is a local variable, so the
            // response survives it.
            so = null;
            envelope = null;
            androidHttpTransport = null;
        }

        // This line is outside the try, so if getResponse returned null, toString would throw
        // NullPointerException to the caller.
        return obj.toString();
    }

    /**
     * Sends jsonString together with the token, device id and app version code to
     * EndTransactionV3, and returns the response text or Constants.SERVER_ERROR.
     */
    public static String endTransactionVerification(String url, String jsonString, String strToken, String strDeviceId, int versionCode) {


        final String namespace = "http://android.jbipaper.dalteza.com";
        final String methodName = "doEndTransaction";
        final String soapAction = namespace + methodName;
        url = apiHyperLink + url + "/janmabhoomi/services/EndTransactionV3";
        Object obj = null;
        try {
            so = new SoapObject(namespace, methodName);

            so.addProperty("token", strToken);
            so.addProperty("deviceId", strDeviceId);
            so.addProperty("jsonString", jsonString);
            // versionCode is added as an int property, unlike the string properties above.
            so.addProperty("version", versionCode);

            Log.v("endTransaction ", "deviceId : " + strDeviceId
                    + " JSON : " + jsonString + " version Code : " + versionCode);


            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.setOutputSoapObject(so);
            androidHttpTransport = new HttpTransportSE(url);
            Log.v("End Transaction", url);
            androidHttpTransport.call(soapAction, envelope);
            obj = envelope.getResponse();
            Log.v("End Transaction", androidHttpTransport.responseDump + "_______");
        } catch (NullPointerException e) {
            e.printStackTrace();
            return Constants.SERVER_ERROR;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return Constants.SERVER_ERROR;
        } catch (SoapFault e) {
            e.printStackTrace();
            return Constants.SERVER_ERROR;
        } catch (IOException e) {
            e.printStackTrace();
            return Constants.SERVER_ERROR;
        } catch (Exception e) {
            e.printStackTrace();
            return Constants.SERVER_ERROR;
        } finally {
            so = null;
            envelope = null;
            androidHttpTransport = null;
        }

        // As in startTransacation, a null response here would make toString throw
        // NullPointerException outside the try.
        return obj.toString();
    }


    /**
     * Asks VerifySubscription about the token and device id, using the same request, error and
     * cleanup pattern as startTransacation.
     */
    public static String doVerification(String url, String tokenId, String deviceId) {

        final String namespace = "http://android.jbipaper.dalteza.com";
        final String methodName = "doVerification";
        final String soapAction = namespace + methodName;
        url = apiHyperLink + url + "/janmabhoomi/services/VerifySubscription";
        Log.v("Do Verification ", url);
        Object obj = null;
        try {
            so = new SoapObject(namespace, methodName);
            so.addProperty("token", tokenId);
            so.addProperty("deviceId", deviceId);

            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

            envelope.setOutputSoapObject(so);
            Log.v("DoVerification", "deviceId : " + deviceId);
            androidHttpTransport = new HttpTransportSE(url);
            androidHttpTransport.call(soapAction, envelope);
            Log.v("DoVerification", envelope.xsd + "______" + envelope.xsi + "______");
            Log.v("DoVerification", androidHttpTransport.requestDump + "_______");
            obj = envelope.getResponse();
            Log.v("DoVerification", androidHttpTransport.responseDump + "_______");
        } catch (NullPointerException e) {
            e.printStackTrace();
            return Constants.SERVER_ERROR;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return Constants.SERVER_ERROR;
        } catch (SoapFault e) {
            e.printStackTrace();
            return Constants.SERVER_ERROR;
        } catch (IOException e) {
            e.printStackTrace();
            return Constants.SERVER_ERROR;
        } catch (Exception e) {
            e.printStackTrace();
            return Constants.SERVER_ERROR;
        } finally {
            so = null;
            envelope = null;
            androidHttpTransport = null;
        }
        // A null response would make this toString throw NullPointerException to the caller.
        return obj.toString();

    }


    /**
     * Exchanges an account id and password for a token from TokenGenerator. A null response is
     * turned into Constants.SERVER_ERROR inside the try, so the final toString always has an
     * object.
     */
    public static String generateToken(String url, String accountId, String password) {

        final String namespace = "http://android.jbipaper.dalteza.com";
        final String methodName = "generateToken";
        final String soapAction = namespace + methodName;
        url = apiHyperLink + url + "/janmabhoomi/services/TokenGenerator";
        Object obj = null;
        try {
            so = new SoapObject(namespace, methodName);
            so.addProperty("accountId", accountId);
            so.addProperty("password", password);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.setOutputSoapObject(so);

            Log.v("generateToken", "accountId : " + accountId);
            androidHttpTransport = new HttpTransportSE(url);
            Log.v("Consts : generateToken", "androidHttpTransport: : " + androidHttpTransport.toString());

            androidHttpTransport.call(soapAction, envelope);

            Log.v("generateToken", url);
            Log.v("generateToken", androidHttpTransport.requestDump + "_______");

            obj = envelope.getResponse();
            Log.v("generateToken", androidHttpTransport.responseDump + "_______");

            // Returning from inside the try still runs the finally block, so the shared fields are
            // cleared on this path too.
            if (null == obj) {
                Log.v("Consts : generateToken", "getResponse: : null");
                return Constants.SERVER_ERROR;
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
            return Constants.SERVER_ERROR;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return Constants.SERVER_ERROR;
        } catch (SoapFault e) {
            e.printStackTrace();
            return Constants.SERVER_ERROR;
        } catch (IOException e) {
            e.printStackTrace();
            return Constants.SERVER_ERROR;
        } catch (Exception e) {
            e.printStackTrace();
            return Constants.SERVER_ERROR;
        } finally {
            so = null;
            envelope = null;
            androidHttpTransport = null;

        }
        return obj.toString();
    }


    /**
     * Calls startTransactionCancel on the same StartTransactionImpl endpoint that
     * startTransacation uses.
     */
    public static String startTransacationCancel(String url, String deviceId, String tokenId) {

        final String namespace = "http://android.jbipaper.dalteza.com";
        final String methodName = "startTransactionCancel";
        final String soapAction = namespace + methodName;
        // The full endpoint goes into serviceUrl, so url keeps the bare host, which is what gets
        // logged below.
        String serviceUrl = apiHyperLink + url + "/janmabhoomi/services/StartTransactionImpl";
        Object obj = null;
        try {
            so = new SoapObject(namespace, methodName);
            so.addProperty("deviceId", deviceId);
            so.addProperty("token", tokenId);

            Log.v("StartTranactionCancel", "deviceId : " + deviceId);
            Log.v("StartTranactionCancel", url);

            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.setOutputSoapObject(so);
            androidHttpTransport = new HttpTransportSE(serviceUrl);
            androidHttpTransport.call(soapAction, envelope);
            obj = envelope.getResponse();

        } catch (NullPointerException e) {
            e.printStackTrace();
            return Constants.SERVER_ERROR;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return Constants.SERVER_ERROR;
        } catch (SoapFault e) {
            e.printStackTrace();
            return Constants.SERVER_ERROR;
        } catch (IOException e) {
            e.printStackTrace();
            return Constants.SERVER_ERROR;
        } catch (Exception e) {
            e.printStackTrace();
            return Constants.SERVER_ERROR;
        } finally {
            so = null;
            envelope = null;
            androidHttpTransport = null;
        }

        return obj.toString();
    }

    /**
     * Gets the id returned from server.
     *
     * @param accId Account Id passed by the user
     * @return the id returned from the server
     */
    public static String getId(String url, String accId) {
        // Asks GetId for the id of the given account. A null response becomes
        // Constants.SERVER_ERROR inside the try, so the final toString always has an object.
        final String namespace = "http://android.jbipaper.dalteza.com";
        final String methodName = "getId";
        final String soapAction = namespace + methodName;

        url = apiHyperLink + url + "/janmabhoomi/services/GetId";
        Object obj = null;
        try {
            so = new SoapObject(namespace, methodName);
            so.addProperty("accountId", accId);

            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

            envelope.setOutputSoapObject(so);

            androidHttpTransport = new HttpTransportSE(url);
            androidHttpTransport.call(soapAction, envelope);

            Log.v("getId", "accountId : " + accId);
            Log.v("getId", "URI : " + url);
            Log.v("Consts : getId", "androidHttpTransport: : " + androidHttpTransport.requestDump);

            Log.v("getId", envelope.xsd + "______" + envelope.xsi + "______");
            Log.v("getId", androidHttpTransport.requestDump + "_______");

            androidHttpTransport.call(soapAction, envelope);

            obj = envelope.getResponse();

            Log.v("getId", androidHttpTransport.responseDump + "_______");

            if (null == obj) {
                Log.v("getId", "getting null response");
                return Constants.SERVER_ERROR;
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
            return Constants.SERVER_ERROR;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return Constants.SERVER_ERROR;
        } catch (SoapFault e) {
            e.printStackTrace();
            return Constants.SERVER_ERROR;
        } catch (IOException e) {
            e.printStackTrace();
            return Constants.SERVER_ERROR;
        } catch (Exception e) {
            e.printStackTrace();
            return Constants.SERVER_ERROR;
        } finally {
            so = null;
            envelope = null;
            androidHttpTransport = null;

        }

        return obj.toString();
    }


    /**
     * Asks the server whether the given version code is valid.
     *
     * @return the server's answer
     */
    public static String getVersion(String url, int versionCode) {

        // Sends the app's version code to isVersionValid on VersionCheck. It returns the server's
        // reply as text, or Constants.SERVER_ERROR on a null response or any caught exception.
        final String namespace = "http://android.jbipaper.dalteza.com";
        final String methodName = "isVersionValid";
        final String soapAction = namespace + methodName;
        url = apiHyperLink + url + "/janmabhoomi/services/VersionCheck";

        // Prints the full endpoint to standard output rather than through Log.
        System.out.println(url);
        Object obj = null;
        try {
            so = new SoapObject(namespace, methodName);
            so.addProperty("version", versionCode);
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.setOutputSoapObject(so);
            androidHttpTransport = new HttpTransportSE(url);
            androidHttpTransport.call(soapAction, envelope);
            androidHttpTransport.call(soapAction, envelope);
            obj = envelope.getResponse();
            Log.v("getVersion", androidHttpTransport.responseDump + "_______");
            if (null == obj) {
                Log.v("getVersion", "getting null response");
                return Constants.SERVER_ERROR;
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
            return Constants.SERVER_ERROR;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return Constants.SERVER_ERROR;
        } catch (SoapFault e) {
            e.printStackTrace();
            return Constants.SERVER_ERROR;
        } catch (IOException e) {
            e.printStackTrace();
            return Constants.SERVER_ERROR;
        } catch (Exception e) {
            e.printStackTrace();
            return Constants.SERVER_ERROR;
        } finally {
            so = null;
            envelope = null;
            androidHttpTransport = null;
        }
        // obj is non-null here because the null case already returned inside the try.
        Log.v("getVersion>>>>>>>>>>>", obj.toString());
        return obj.toString();
    }


}
