/*
 * Mutable holder for one page entry's fields: display order, file names, category, issue details
 * and download status. Each field has a plain getter and setter, and toString prints them one per
 * line for logging.
 */
package com.dalteza.android.jbhoomi.wsaccess;

public class PageDataBean {

	private int displayOrder;
	private String pdfFileName;
	private String title;
	private String category;
	private String dirPath;
	private String timeStamp;
	private String firstPageImage;
	private String issueVersion;
	/**
	 * Numeric issue identifier, kept apart from the string productId.
	 */
	private long issueId;
	/**
	 * Stored as a raw int; this class gives no meaning to its values.
	 */
	private int downloadStatus;
	private String productId;
	private String issueDate;
	/**
	 * Getters and setters store and return values as given, with no validation or defaults beyond
	 * Java's zero and null.
	 */
	public int getDisplayOrder() {
		return displayOrder;
	}
	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}
	public String getPdfFileName() {
		return pdfFileName;
	}
	public void setPdfFileName(String pdfFileName) {
		this.pdfFileName = pdfFileName;
	}
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getDirPath() {
		return dirPath;
	}
	public void setDirPath(String dirPath) {
		this.dirPath = dirPath;
	}
	public String getTimeStamp() {
		return timeStamp;
	}
	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}
	public String getFirstPageImage() {
		return firstPageImage;
	}
	public void setFirstPageImage(String firstPageImage) {
		this.firstPageImage = firstPageImage;
	}
	public String getIssueVersion() {
		return issueVersion;
	}
	public void setIssueVersion(String issueVersion) {
		this.issueVersion = issueVersion;
	}
	public long getIssueId() {
		return issueId;
	}
	public void setIssueId(long issueId) {
		this.issueId = issueId;
	}
	public int getDownloadStatus() {
		return downloadStatus;
	}
	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getIssueDate() {
		return issueDate;
	}
	public void setIssueDate(String issueDate) {
		this.issueDate = issueDate;
	}
	
	@Override
	public String toString() {
		// Builds one "Label: value" line per field, separated by newlines, so a null field prints
		// as "null".
		StringBuffer sb = new StringBuffer("");
		
		// Product Id is printed before Download Status, which differs from the order the fields
		// are declared in.
		sb.append("Display Order: "+displayOrder)
		  .append("\nPDF: "+pdfFileName)
		  .append("\nTitle: "+title)
		  .append("\nCategory: "+category)
		  .append("\nDir Path: "+dirPath)
		  .append("\nTime Stamp: "+timeStamp)
		  .append("\nFirst Page Image: "+firstPageImage)
		  .append("\nIssue Version: "+issueVersion)
		  .append("\nIssue Id: "+issueId)
		  .append("\nProduct Id: "+productId)
		  .append("\nDownload Status: "+downloadStatus)
		  .append("\nIssue Date: "+issueDate);
		return sb.toString();
	}
	
}
