package com.bean.androidpad;

/**
 * Contract for one document type: its extension, MIME type, prettify class, preview scripts,
 * and how content is wrapped for the webview.
 */
public interface DocumentHandler {
	/** Return the extension of the file. Example: .html */
	String getFileExtension();
	/** Return the Mime-type of the file. Example: text/html */
	String getFileMimeType();
	/** Return the prettify class of the source's pre element. Example: prettyprint lang-html */
	String getFilePrettifyClass();
	/** Return the files that will be included for the active preview */
	String getFileScriptFiles();
	/** Return a formatted string based on the file type. This string will be used as the file input for the webview */
	String getFileFormattedString(String content);
	
	/**
	 * Interface fields are implicitly public static final, so this is one shared constant.
	 */
	static String prettifyPath = "file:///android_asset/prettify/";
}
