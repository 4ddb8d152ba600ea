/*
 * Builds indented XML text and sends each finished line either to a stream or to the in-memory
 * `output` string. `depth` is shared state for nesting. An open tag is written at the current
 * indent and then raises `depth`. A close tag lowers `depth` before indenting, so matching open
 * and close calls line up. The single-line `getXML` methods undo their own increment, so `depth`
 * is left unchanged. `outputString` picks the sink: the `PrintWriter` from `setOutputStream` if
 * one is set, otherwise the string buffer.
 */
package com.quanevik.xml;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.TreeMap;

public class XMLWriter {
	/**
	 * `indent` takes a prefix of this string, so a `depth * tabsize` longer than the string makes
	 * `substring` throw `StringIndexOutOfBoundsException`.
	 */
	public static String SPACES = "                                                                                                                                                                       ";
	public static String TABS = "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t";

	/**
	 * Used only when `convertToSpaces` is true; tab indentation writes one tab per level.
	 */
	public int tabsize;
	public int depth;
	public boolean convertToSpaces;

	protected PrintWriter pw;
	protected String namespace;

	public String output = "";

	public XMLWriter() {
		setTabSize(2);
		setDepth(0);
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public int getDepth() {
		return depth;
	}

	public void setOutputStream(OutputStream output) {
		// Autoflush is on, so each `println` in `outputString` flushes at once.
		pw = new PrintWriter(output, true);
	}

	public void setStringOutput() {
		// With no writer, `outputString` appends to the `output` field instead.
		pw = null;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public String getNamespace() {
		return namespace;
	}

	public boolean convertToSpaces() {
		return convertToSpaces;
	}

	public void convertToSpaces(boolean cts) {
		this.convertToSpaces = cts;
	}

	public void setTabSize(int tabsize) {
		this.tabsize = tabsize;
	}

	public int getTabSize() {
		return tabsize;
	}

	public String indent() {
		
		// The clamp is stored back into `depth`, so an extra close tag cannot push later indents
		// negative.
		if (depth < 0) depth = 0;

		if (convertToSpaces) {
			// For example, depth 3 with tabsize 2 gives 6 spaces.
			return SPACES.substring(0, depth * tabsize);
		} else {
			return TABS.substring(0, depth);
		}
	}

	public String getTag(String tag) {
		String ns = getNamespace();
		if (ns == null || ns.length() == 0) {
			return tag;
		} else {
			return ns + ":" + tag;
		}
	}

	// ------------------------------------------------------------------------------------------
	// Outputting open/close tags to generate the XML output
	// ------------------------------------------------------------------------------------------

	public String getOpenTag(String tag, TreeMap attributes) {

		// This local `output` hides the buffer field of the same name.
		String output = indent() + "<" + getTag(tag); // create the tabs + open
														// tag

		// Now add the tag attribute/value pairs
		if (attributes != null) {
			// `TreeMap` iterates keys in sorted order, so attributes appear alphabetically. Keys
			// and values are cast to `String`, and values are written unchanged.
			Iterator it = attributes.keySet().iterator();
			while (it.hasNext()) {
				String attrname = (String) it.next();
				String attrvalue = (String) attributes.get(attrname);
				output += " " + attrname + "=\"" + attrvalue + "\"";
			}
		}
		output += ">"; // finish the open tag
		// Children are indented one level deeper until the matching `getCloseTag`.
		depth++;
		return output;
	}

	public String getOpenTag(String tag) {
		return getOpenTag(tag, null);
	}

	public String getCloseTag(String tag) {
		// Decrementing first gives the close tag the same indent as its open tag.
		depth--;
		String output = indent() + "</" + getTag(tag) + ">";
		return output;
	}

	// ------------------------------------------------------------------------------------------
	// Special CDATA Handlers ...
	// ------------------------------------------------------------------------------------------

	public void outputcdata(String tag, String value) {
		// An empty value yields an empty element rather than an empty CDATA section.
		if (value.length() > 0) {
			output(tag, "<![CDATA[" + value + "]]>");
		} else {
			output(tag, "");
		}
	}

	public String getcdata(String tag, String value) {
		return getXML(tag, "<![CDATA[" + value + "]]>");
	}

	// ---------------------------------------------------------
	// Simplified XML Output Using NULL Attribute Output
	// ---------------------------------------------------------

	public String getXML(String tag, String value) {
		// The close tag is added without indentation on the same line. Decrementing cancels the
		// increment from `getOpenTag`.
		String xml = getOpenTag(tag) + value + "</" + getTag(tag) + ">";
		depth--;
		return xml;
	}

	public void output(String tag, String value) {
		outputString(getXML(tag, value));
	}

	// ---------------------------------------------------------
	// XML Attribute Support
	// ---------------------------------------------------------

	public String getXML(String tag, String value, TreeMap attributes) {
		String xml = getOpenTag(tag, attributes) + value + "</" + getTag(tag) + ">";
		depth--;
		return xml;
	}

	public void output(String tag, String value, TreeMap attributes) {
		outputString(getXML(tag, value, attributes));
	}

	// ----------------------------------------------------------------------------
	// Outputing Plain Open/Close Tags
	// ----------------------------------------------------------------------------

	public void outputOpenTag(String tag) {
		outputString(getOpenTag(tag));
	}

	public void outputOpenTag(String tag, TreeMap attributes) {
		outputString(getOpenTag(tag, attributes));
	}

	public void outputCloseTag(String tag) {
		outputString(getCloseTag(tag));
	}

	public void outputString(String line) {
		if (pw != null) {
			pw.println(line);
		} else {
			// Text accumulates here until `clearOutput` resets it.
			output += line + "\n";
		}
	}

	public String getOutput() {
		return output;
	}

	public void clearOutput() {
		output = "";
	}
}
