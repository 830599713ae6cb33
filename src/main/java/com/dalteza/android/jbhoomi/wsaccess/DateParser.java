/*
 * Fetches issue dates from the server's date service with one SOAP call. getDates fills the count
 * into a fixed envelope and posts it over HTTP. It then reads the whole reply into a string,
 * parses it as a DOM and takes the text of each ns1:date element in document order.
 */
package com.dalteza.android.jbhoomi.wsaccess;

import com.dalteza.android.jbhoomi.common.CommonLogic;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Asks the server's dates service for the issue dates it holds, newest first.
 */
public class DateParser {
		/**
		 * Matched literally, prefix included, because DocumentBuilderFactory is not
		 * namespace-aware by default.
		 */
		private static final String ELEMENT_NS1_DATE = "ns1:date";
		private static final String SOAP_ACTION_DATE_INFO_IMPL = "http://xmlinfo.jbipaper.dalteza.com/getDates";
		private static final String INPUT_XML_FOR_DATES = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<SOAP-ENV:Envelope xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">\n<SOAP-ENV:Body>\n<getDates xmlns=\"http://xmlinfo.dalteza.com\">\n<count xsi:type=\"xsd:int\">%n%</count>\n</getDates>\n</SOAP-ENV:Body>\n</SOAP-ENV:Envelope>\n";

		/**
		 * Returns at most n issue dates, newest first.
		 */
		public static String[] getDates(int n)
				throws ParserConfigurationException, SAXException, IOException {
			URL url = new URL(CommonLogic.apiHyperLink + IPExtractor.getIP() + "/janmabhoomi/services/DateInfoImpl");
			// The placeholder holds no regex metacharacters, so replaceFirst swaps it verbatim: n
			// = 5 gives a count element containing 5.
			byte[] b = INPUT_XML_FOR_DATES.replaceFirst("%n%", String.valueOf(n)).getBytes();
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			// Headers and method must be set before getOutputStream, which opens the connection;
			// Content-Length is the byte count of the encoded body.
			connection.setRequestProperty("Content-Length", String.valueOf(b.length));
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			connection.setRequestProperty("SOAPAction", SOAP_ACTION_DATE_INFO_IMPL);
			connection.setRequestMethod("POST");
			connection.setDoInput(true);
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			out.write(b);
			out.close();

			StringBuilder response = new StringBuilder();
			BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			String line;
			while ((line = br.readLine()) != null) {
				// Line breaks are dropped as the lines are joined.
				response.append(line);
			}
			br.close();
			connection.disconnect();

			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(response.toString())));
			NodeList dateList = doc.getElementsByTagName(ELEMENT_NS1_DATE);
			// The result length is the smaller of n and the number found: with n = 5, three dates
			// give a 3-element array and seven give the first five.
			String[] dates = new String[Math.min(n, dateList.getLength())];
			for (int i = 0; i < dates.length; i++) {
				dates[i] = dateList.item(i).getTextContent();
			}
			return dates;
		}
	}
