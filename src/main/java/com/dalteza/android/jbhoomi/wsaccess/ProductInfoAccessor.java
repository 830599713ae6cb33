package com.dalteza.android.jbhoomi.wsaccess;

import com.dalteza.android.jbhoomi.billing.SubscriptionBean;
import com.dalteza.android.jbhoomi.common.CommonLogic;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Accesses and Processes the Product List from the server accessor
 */

public class ProductInfoAccessor {
	private static final String TAG = ">>> ProductInfoAccessor ";

	/**
	 * Returns list of subscriptions to the caller.
	 * 
	 * @return List of subscriptions
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
	public static ArrayList<SubscriptionBean> getProductList()
			throws IOException, ParserConfigurationException, SAXException {
		ProductInfoAccessor productInfoAccessor = new ProductInfoAccessor();
		String productsInfo = productInfoAccessor.getXML();
		if(null == productsInfo)	{
			return null;
		}
		return productInfoAccessor.parseXml(productsInfo);
	}

	/**
	 * 1. Gets XML String of subcription Details to be parsed.
	 * 
	 * @return XML String containing subscription details
	 * @throws IOException
	 */
	private String getXML() throws IOException {
		final URL url = new URL(CommonLogic.apiHyperLink
				+ IPExtractor.getIP()
				+ "/janmabhoomi/ProductInfo_Android.xml");

		URLConnection connection = url.openConnection();

		DataInputStream dis = new DataInputStream(connection.getInputStream());
		ByteArrayOutputStream bos = new ByteArrayOutputStream(); // collects the data read from server
		byte[] buffer = new byte[4096];
		int read;
		try {
			while ((read = dis.read(buffer)) != -1) {
				bos.write(buffer, 0, read); // write the actual response data to byte array
			}
		} finally {
			dis.close();
		}

		// create and return an normal string from those bytes
		return new String(bos.toByteArray());
	}

	/**
	 * 2. Parses the XML String to list of Subscription objects
	 * 
	 * @param xmlString
	 *            containing subscription details
	 * @return List of subscriptions
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	private ArrayList<SubscriptionBean> parseXml(String xmlString)
			throws ParserConfigurationException, SAXException, IOException {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xmlString)));

		Element root = doc.getDocumentElement();
		NodeList allChildren = root.getChildNodes();
		int length = allChildren.getLength();

		ArrayList<SubscriptionBean> productInfoList = new ArrayList<SubscriptionBean>();
		for (int i = 1; i < length; i += 2) {
			Node subscription = allChildren.item(i);
			NodeList subscriptionDetails = subscription.getChildNodes();
			SubscriptionBean subscriptionBean = new SubscriptionBean();

			subscriptionBean.setmSubscriptionName(subscriptionDetails.item(1)
					.getTextContent());
			subscriptionBean.setmSubscriptionAmount(subscriptionDetails.item(3)
					.getTextContent());
			subscriptionBean.setmProductId(subscriptionDetails.item(5)
					.getTextContent());
			subscriptionBean.setmSubscriptionDesc(subscriptionDetails.item(7)
					.getTextContent());
			subscriptionBean.setmProductType(subscriptionDetails.item(9)
					.getTextContent());
			productInfoList.add(subscriptionBean);
		}
		return productInfoList;
	}
}
