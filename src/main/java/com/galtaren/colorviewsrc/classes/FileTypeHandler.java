/*
 * Describes one viewable file type and turns it into the pieces of the viewer page. These pieces
 * are a dotted extension for matching paths, a CSS class for the pre element, an optional script
 * tag and the HTML-escaped source.
 */
package com.galtaren.colorviewsrc.classes;

import android.text.TextUtils;

import com.bean.androidpad.DocumentHandler;

/** One document type: its extension, MIME type, prettify language and the lang-*.js it needs. */
public class FileTypeHandler implements DocumentHandler {
    private final String extension;
    private final String mimeType;
    private final String language;
    private final String langScript;

    /** langScript is the prettify lang-*.js file that the language needs, or null. */
    public FileTypeHandler(String extension, String mimeType, String language, String langScript) {
        this.extension = extension;
        this.mimeType = mimeType;
        this.language = language;
        this.langScript = langScript;
    }

    public String getFileExtension() {
        // The dot keeps a name like a.sh from matching the h type.
        return "." + extension;
    }

    public String getFileMimeType() {
        return mimeType;
    }

    public String getFilePrettifyClass() {
        return "prettyprint lang-" + language;
    }

    public String getFileScriptFiles() {
        // A null langScript gives an empty string, so the page gets no extra script tag.
        if (langScript == null)
            return "";
        return "<script type='text/javascript' src='" + prettifyPath + langScript + "'></script>";
    }

    public String getFileFormattedString(String content) {
        // Escaping makes prettify see the source as text, not markup: a < b becomes a &lt; b.
        return TextUtils.htmlEncode(content);
    }
}
