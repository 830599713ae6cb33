package com.dalteza.android.jbhoomi.common;

/**
 * Holds app-wide constants. Most are final, but COLOR and BILLING_RESPONSE_INVALID_REQUEST_ID are
 * not, so any code can reassign them at runtime.
 */
public class Constants {
	
	// Use local web services if true.
	public static final boolean LOCAL_WS = false;

	// Application Independent Constants
	// Version of the Application Valid Servlet name
	public static final String GET_VERSION = "VersionCheck";

	// Version Valid Check method name
	public static final String GET_VERSION_METHODNAME = "isVersionValid";

	// Version property.
	public static final String VERSION_PROPERTY = "version";

	// Fragment Constants
	public static final String MESSAGE_ERROR = "Subscriber ID not found.";

	public static final String ID_INPUT = "Input Subscriber ID ";

	public static final String ID_SUBSCRIBER = "Share your subscription";

	public static final String SHOW_ID = "Show Subscriber ID";

	public static final String ENTER_USER_ID = "Enter Subscriber ID";

	public static final String MESSAGE_VALID_ID = "If you want to take your billing information to another device, please enter the above Subscriber ID.";

	public static final String USER_ID_ERROR = "Subscriber ID";

	public static final String USER_ID = "Please enter your Subscriber ID.";

	
	/**
	 * Same value as the "limit 30" written into QUERY1. Changing one does not change the other.
	 */
	public static final int NO_OF_DATES = 30;

	
	

	public static final boolean DEBUG = true;

	/**
	 * Same directory name as INTERNALSTORAGEPATH, without the surrounding separators.
	 */
	public static final String APP_STORAGE_DIR = "janmabhoomi";



	// SQLite Constatns
	public static final String DATABASE_FILE_NAME = "iPaperDB.sqlite";

	/**
	 * The SQL strings below spell out this table name themselves rather than using this constant.
	 */
	public static final String TABLENAME = "iPaperData";

	/**
	 * This prefix ends in "where ", so a condition must be appended, followed by QUERY1. QUERY1
	 * begins with a space, so the condition needs no trailing blank.
	 */
	public static final String QUERY = "select issuedate,title,min(displayorder) from iPaperData where ";

	/**
	 * Returns at most 30 issue dates, newest first, one row per date.
	 */
	public static final String QUERY1 = " group by issuedate order by issuedate desc limit 30;";

	public static final String FILE_SEPARATOR = "/";

	// To get keys from shared preference
	public static final String MY_PREFS = "myPrefs";
	// URL
	public static final String MY_PREFS_URL = "url";
	// To store display order.
	public static final String MY_PREFS_DISPLAY_ORDER = "displayorder";
	// To store ip
	public static final String MY_PREFS_IP = "ip";
	// To store PDF Download path
	public static final String MY_PREFS_PDF_DWNLD = "pdfDownload";

	public static final String LOADING_MSG_PDF_FILE_NAME = "page_render.png";

	public static final String DOWNLOAD_MSG_PDF_FILE_NAME = "0.pdf";

	/**
	 * Not final, so the value can be reassigned while the app runs.
	 */
	public static String COLOR = "#C5C5C5";


	
	// Request a purchase information from Janmabhoomi App.
	public static final String REQUEST_PURCHASE = "REQUEST_PURCHASE";
	
	// Request to restore previous transactions.
	public static final String RESTORE_TRANSACTIONS = "RESTORE_TRANSACTIONS";
	
	//Request for purchase information.
	public static final String GET_PURCHASE_INFORMATION = "GET_PURCHASE_INFORMATION";
	
	// Whether in-app purchase is active.
	public static final boolean INAPP_ACTIVE = true;

	public static final String JSON_PROPERTY = "jsonString";

	public static final String DEVICE_ID_PROPERTY = "deviceId";

	public static final String TOKEN_PROPERTY = "token";

	public static final String DEFAULT_TOKEN_VALUE = "NO TOKEN";

	public static final String PASSWORD_PROPERTY = "password";

	public static final String ACCOUNT_ID_PROPERTY = "accountId";

	public static final String NOTIFICATION_ID = "notification_id";

	// Payment - IN-APP Purchase Constants
	public static final String INAPP_RESPONSE_CODE = "response_code";

	public static final String INAPP_REQUEST_ID = "request_id";

	public static final String INAPP_SIGNED_DATA = "inapp_signed_data";

	public static final String INAPP_SIGNATURE = "inapp_signature";

	public static final int INVALID_INPUT = 10;

	public static final int DIALOG_ERROR = 4;

	/**
	 * The com.android.vending.billing strings must match the ones the Play billing service uses
	 * exactly, or binding and broadcasts will not connect.
	 */
	public static final String MARKET_BILLING_SERVICE_ACTION = "com.android.vending.billing.MarketBillingService.BIND";

	// Action broadcast when the purchase state changes
	public static final String ACTION_PURCHASE_STATE_CHANGED = "com.android.vending.billing.PURCHASE_STATE_CHANGED";

	/**
	 * Action for the service to notify the database about puchases
	 */
	public static final String ACTION_NOTIFY = "com.android.vending.billing.IN_APP_NOTIFY";

	/**
	 * Action response commands communication between the UI and the service
	 */
	public static final String ACTION_RESPONSE_CODE = "com.android.vending.billing.RESPONSE_CODE";
	/**
	 * These three actions use the app's own prefix rather than the com.android.vending.billing
	 * one.
	 */
	public static final String ACTION_GET_PURCHASE_INFORMATION = "com.dalteza.android.inapp.GET_PURCHASE_INFORMATION";
	public static final String ACTION_CONFIRM_NOTIFICATION = "com.dalteza.android.inapp.CONFIRM_NOTIFICATION";
	public static final String ACTION_RESTORE_TRANSACTIONS = "com.dalteza.android.inapp.RESTORE_TRANSACTIONS";

	/**
	 * I/O requests
	 */
	public static final String BILLING_REQUEST_METHOD = "BILLING_REQUEST";
	/**
	 * Bundle keys for a billing request. The spelling must match what the billing service reads.
	 */
	public static final String BILLING_REQUEST_API_VERSION = "API_VERSION";
	public static final String BILLING_REQUEST_PACKAGE_NAME = "PACKAGE_NAME";
	public static final String BILLING_REQUEST_ITEM_ID = "ITEM_ID";
	public static final String BILLING_REQUEST_ITEM_TYPE = "ITEM_TYPE";
	public static final String BILLING_REQUEST_DEVELOPER_PAYLOAD = "DEVELOPER_PAYLOAD";
	public static final String BILLING_REQUEST_NOTIFY_IDS = "NOTIFY_IDS";
	public static final String BILLING_REQUEST_NONCE = "NONCE";

	/**
	 * Possible responses for message of an I/O request.
	 */
	public static final String BILLING_RESPONSE_RESPONSE_CODE = "RESPONSE_CODE";
	/**
	 * Keys read back from the billing service's reply bundle.
	 */
	public static final String BILLING_RESPONSE_PURCHASE_INTENT = "PURCHASE_INTENT";
	public static final String BILLING_RESPONSE_REQUEST_ID = "REQUEST_ID";

	/**
	 * Default value for a request id, used for a request not associated to a
	 * former request.
	 */
	public static long BILLING_RESPONSE_INVALID_REQUEST_ID = -1L;

	// Database Query
	public static final String JANMABHOOMI_QUERY = "select query from Navigator where key='NEWSPAPER'";

	public static final String JANMABHOOMICATEGORY_QUERY = "select query from Navigator where key='JANMABHOOMI'";

	public static final String MADHUVANCATEGORY_QUERY = "select query from Navigator where key='MADHUVAN'";

	/**
	 * The key value is spelled PHULCHAAB, unlike the constant name. The query matches the value as
	 * written.
	 */
	public static final String PHULCHHABCATEGORY_QUERY = "select query from Navigator where key='PHULCHAAB'";
	
	/**
	 * Counts only rows with DownloadStatus '1'. If none exist, max() still returns one row holding
	 * NULL.
	 */
	public static final String LATESTNEWSPAPERDATE_QUERY = "select max(IssueDate) from iPaperData where DownloadStatus='1'";

	/**
	 * Lists each category once, ordered by the smallest DisplayOrder found in that category.
	 */
	public static final String PURTICATEGORY_QUERY = "select distinct Category from iPaperData group by Category order by min(DisplayOrder) asc";

	public static final String HOMEMENU_QUERY = "select Display_Name from Navigator where key='HOME'";

	public static final int DIALOG_MENU = 14;

	// Location of internal storage of an Android device for app storage.
	public static final String INTERNALSTORAGEPATH = "/janmabhoomi/";

	/**
	 * Dialog ids run from 1 to 19, with INVALID_INPUT (10), DIALOG_ERROR (4) and DIALOG_MENU (14)
	 * declared above. No two share a value.
	 */
	public static final int DIALOG_SUBSCRIBE = 1;

	public static final int DIALOG_RENEWAL = 2;

	public static final int DIALOG_SUBSCRIBE_LIST = 3;

	public static final int DIALOG_PASSWORD = 5;

	public static final int DIALOG_SERVER_ERROR = 6;

	public static final int DIALOG_MAX_DEVICE_SUBSCRIBE = 7;

	public static final int DIALOG_INVALID_PASSWORD = 8;

	/**
	 * A length, not a dialog id, even though it equals DIALOG_ERROR.
	 */
	public static final int PASSWORD_LENGTH = 4;

	public static final int DIALOG_DATA_ERROR = 9;

	public static final int DIALOG_TRANSACTION_ON = 11;
	
	public static final int DIALOG_TRAN_PROCESS_RUNNING = 13;

	public static final int DIALOG_GET_PRODUCT_ERROR = 12;

	public static final int DIALOG_SET_ID = 15;

	public static final int DIALOG_GET_ID = 16;

	public static final int DIALOG_SHOW_MENU = 17;

	public static final int DIALOG_NO_MEMORY = 18;
	public static final int DIALOG_NOT_ENOUGH_MEMORY = 19;

	// Parameters to pass from one activity to another.
	public static final String PARAM_NUM_VALUE = "numValue";
	public static final String PARAM_OFFLINE = "offline";
	
	// Web Services Constants.

	// Web Service Namespace.
	public static final String WEBSERVICE_NAMESPACE = "http://android.jbipaper.dalteza.com";

	// Web Service URI
	public static final String WEB_SERVIE_URI = "/janmabhoomi/services/";

	/**
	 * WEB_SERVIE_URI ends in "/", so a service name can follow it directly, e.g.
	 * "/janmabhoomi/services/StartTransactionImpl".
	 */
	public static final String START_TRANSACTION_URI = "StartTransactionImpl";

	public static final String START_TRANSACTION_METHODNAME = "startTransaction";

	public static final String START_TRANSACTION_CANCEL_METHODNAME = "startTransactionCancel";

	public static final String END_TRANSACTION_URI = "EndTransactionV3";

	public static final String END_TRANSACTION_METHODNAME = "doEndTransaction";

	public static final String VERIFICATION_URI = "VerifySubscription";

	public static final String VERIFICATION_METHODNAME = "doVerification";

	public static final String GENERATE_ID_URI = "GetId";

	public static final String GENERATE_ID_METHODNAME = "getId";

	public static final String GENERATE_NONCE_URI = "TokenGenerator";

	public static final String GENERATE_NONCE_METHODNAME = "generateToken";

	public static final String SERVER_ERROR = "15";

	public static final String TOKEN = "TOKEN";

	public static final String NONCE = "Nonce";


	// IN - APP Purchase Related.

	public static enum PurchaseState {
		// Responses to requestPurchase or restoreTransactions.
		PURCHASED, // User was charged for the order.
		CANCELED, // The charge failed on the server.
		REFUNDED; // User received a refund for the order.

		// Converts from an ordinal value to the PurchaseState
		public static PurchaseState valueOf(int index) {
			// Declaration order fixes the mapping: 0 is PURCHASED, 1 is CANCELED, 2 is REFUNDED.
			// Reordering the constants changes how incoming numbers are read.
			PurchaseState[] values = PurchaseState.values();
			// Out-of-range numbers such as -1 or 3 become CANCELED instead of throwing.
			if (index < 0 || index >= values.length) {
				return CANCELED;
			}
			return values[index];
		}
	}

	public static enum ResponseCode {
		RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE, RESULT_BILLING_UNAVAILABLE, RESULT_ITEM_UNAVAILABLE, RESULT_DEVELOPER_ERROR, RESULT_ERROR;

		// Converts from an ordinal value to the ResponseCode
		public static ResponseCode valueOf(int index) {
			// Ordinals run from 0 (RESULT_OK) to 6 (RESULT_ERROR), so declaration order must not
			// change.
			ResponseCode[] values = ResponseCode.values();
			if (index < 0 || index >= values.length) {
				// Any unknown number, e.g. 7, is read as RESULT_ERROR.
				return RESULT_ERROR;
			}
			return values[index];
		}
	}

	public static final String CHECK_BILLING_SUPPORTED = "CHECK_BILLING_SUPPORTED";

	// Other Constants
	public static final String NO_CONNECTION_TITLE = "Network Connection";

	public static final String NO_CONNECTION_MESSAGE = "Application was unable to find Internet Connection in your device.Please check and restart the application";

	public static final String INVALID_VERSION_MESSAGE = "You are running an old version of application please update.";

	public static final int DATA_DOWNLOAD_FAILURE = 0;

	public static final int DATA_DOWNLOAD_SUCCESS = 1;

	public static final String key1 = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAlzVMItPAfxnDtbTjkEbl9TcULGlF0";

	public static final String key2 = "c2Okbgp7Jrdv2jY3Xsutm63pvRx/7fkpn4oE7+GTfNeYzuF+c0dghUndqEpDhH6/fFr+CWmLA";

	public static final String key3 = "rnyBjHBjSorzwnKMD2f+zPw8G11xUGTg+3ytcfek2d+7Qzi5FEbcv+QG09pDf4+z0W4dfew08";

	public static final String key4 = "WbnMwSv3M1lSRmrLuG+7nqOzh8rVRHYfgPvgz3bwRSP6IXwMFyzUFlTj6aNxApSyVmXdMbfTX";

	public static final String key5 = "2tEZ6NluCa+Eg0qm6ai+dAID2soSEAZEh0dBCWPftHZOLKN19jLFYC6RjWxmG0OMwJ0ADyuZu7rGfitcLzL45ehqHpH4tQIDAQAB";

	public static final String DATA_DOWNLOAD_SUCCESS_KEY = "downloadSuccess";

}
