/*
 * Posts a SOAP getXmlInfo request carrying an issue date to the XmlInfoImpl service, on a host
 * built from CommonLogic.apiHyperLink and IPExtractor.getIP(), and turns the reply into
 * PageDataBean objects. The reply is parsed in two layers: first the SOAP envelope, to collect the
 * text of each ns1:xmlData element, then each of those texts as its own XML document.
 * getPageDetails and getIssueVersion each parse that same inner string separately. Every member is
 * static and no state is kept between calls.
 */
package com.dalteza.android.jbhoomi.wsaccess;

import com.dalteza.android.jbhoomi.common.CommonLogic;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class PageDetailParser {
		private static final String ELEMENT_NS1_INFO_IMPL = "ns1:xmlData";
		private static final String TAG = ">>> PageDetailParser";
		private static final String SOAP_ACTION_XML_INFO_IMPL = "http://xmlinfo.jbipaper.dalteza.com/getXmlInfo";
		private static final String WS_URL_XML_INFO_IMPL = "/janmabhoomi/services/XmlInfoImpl";
		private static final String INPUT_XML_FOR_INFO = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<SOAP-ENV:Envelope xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">\n<SOAP-ENV:Body>\n<getXmlInfo xmlns=\"http://xmlinfo.dalteza.com\">\n<date xsi:type=\"xsd:string\">%d%</date>\n</getXmlInfo>\n</SOAP-ENV:Body>\n</SOAP-ENV:Envelope>\n";

		public static PageDataBean[] getPageData(String date)
				throws IOException, ParserConfigurationException, SAXException {
			String url = CommonLogic.apiHyperLink + IPExtractor.getIP() + WS_URL_XML_INFO_IMPL;
			String response ="";
			// The pattern "%d%" has no regex metacharacters, so it matches literally, but the date
			// is used as a regex replacement string, where $ and \ have special meaning.
			String input = INPUT_XML_FOR_INFO.replaceFirst("%d%", date);
			URL serviceUrl = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) serviceUrl.openConnection();
			ByteArrayOutputStream bos = null;
			InputStreamReader inputStreamReader = null;
			BufferedReader br = null;
			PageDataBean[] pageDataArray = null;
			bos = new ByteArrayOutputStream();
			bos.write(input.getBytes());
			byte[] b = bos.toByteArray();
			// Content-Length is taken from the same byte array that is written below, so the
			// header and the body length agree.
			connection.setRequestProperty("Content-Length", String.valueOf(b.length));
			connection.setRequestProperty("Content-Type","text/xml; charset=utf-8");
			connection.setRequestProperty("SOAPAction", SOAP_ACTION_XML_INFO_IMPL);
			connection.setRequestMethod("POST");
			connection.setDoInput(true);
			connection.setDoOutput(true);
			// Headers and the method must be set before this call, because getOutputStream
			// connects and request properties can no longer be changed after that.
			OutputStream out = connection.getOutputStream();
			out.write(b);
			out.close();

			inputStreamReader = new InputStreamReader(connection.getInputStream());
			br = new BufferedReader(inputStreamReader);
			String line = "";
			// readLine strips line terminators, so the lines are joined without newlines, and any
			// multi-line text inside elements arrives joined.
			while ((line = br.readLine()) != null) {
				response += line;
			}
			br.close();
			String[] xmlData = getXMLData(response);
			// the response may carry no xmlData element
			if (xmlData != null) {
				// Each non-null xmlData text is parsed in turn, but pageDataArray keeps only the
				// last result; with two elements, the pages from the first are dropped. The method
				// returns null when no xmlData or pagedata element is found.
				for (String xml : xmlData) {
					if (null != xml) {
						pageDataArray = getPageDetails(xml, date);
					}
				}
			}
			bos.close();
			connection.disconnect();
			return pageDataArray;
		}

		private static String[] getXMLData(String soapResponse)
				throws ParserConfigurationException, SAXException, IOException {
			String[] result = null;
			Document doc = parseXmlString(soapResponse);
			// The default factory is not namespace aware, so the qualified name is matched
			// literally, and the reply must use exactly the ns1 prefix.
			NodeList infoElementData = doc.getElementsByTagName(ELEMENT_NS1_INFO_IMPL);
			if (null != infoElementData && 0 != infoElementData.getLength()) {
				result = new String[infoElementData.getLength()];
				for (int i = 0; i < infoElementData.getLength(); i++) {
					result[i] = infoElementData.item(i).getTextContent();
				}
			}
			return result;
		}

		private static Document parseXmlString(String xmlStr)
				throws ParserConfigurationException, SAXException, IOException {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			return builder.parse(new InputSource(new StringReader(xmlStr)));
		}

		private static PageDataBean[] getPageDetails(String soapResponse,String issueDate)
				throws ParserConfigurationException, SAXException, IOException {
			PageDataBean[] resultFeed = null;
			// The version comes from the first versionNumber element, or null if there is none,
			// and is stamped on every page.
			String versionNumber = getIssueVersion(soapResponse);
			Document doc = parseXmlString(soapResponse);
			NodeList feedList = doc.getElementsByTagName("pagedata");
			if (null != feedList && 0 != feedList.getLength()) {

				resultFeed = new PageDataBean[feedList.getLength()];
				for (int i = 0; i < feedList.getLength(); i++) {
					Node feed = feedList.item(i);
					// Children are read by position 0 to 6, so pagedata must hold its seven fields
					// in this order with no whitespace text nodes between them. Otherwise item(0)
					// is a text node and parseInt throws NumberFormatException, or a missing index
					// returns null and causes a NullPointerException. For example, a first child
					// containing "3" gives display order 3.
					NodeList feedData = feed.getChildNodes();
					resultFeed[i] = new PageDataBean();
					resultFeed[i].setDisplayOrder(Integer.parseInt(feedData
							.item(0).getTextContent()));
					resultFeed[i].setPdfFileName(feedData.item(1).getTextContent());
					resultFeed[i].setTitle(feedData.item(2).getTextContent());
					resultFeed[i].setCategory(feedData.item(3).getTextContent());
					resultFeed[i].setDirPath(feedData.item(4).getTextContent());
					resultFeed[i].setTimeStamp(feedData.item(5).getTextContent());
					resultFeed[i].setFirstPageImage(feedData.item(6). getTextContent());
					resultFeed[i].setIssueVersion(versionNumber);
					// Every page starts with download status 0 and product id "PAID", whatever the
					// reply contains.
					resultFeed[i].setDownloadStatus(0);
					resultFeed[i].setProductId("PAID");
					resultFeed[i].setIssueDate(issueDate);
				}

			}
			return resultFeed;
		}

		private static String getIssueVersion(String soapResponse)
				throws ParserConfigurationException, SAXException, IOException {
			String version = null;
			Document doc = parseXmlString(soapResponse);
			NodeList feedList = doc.getElementsByTagName("versionNumber");
			if (null != feedList && 0 != feedList.getLength()) {
				version = feedList.item(0).getTextContent();
			}
			return version;
		}

	}
