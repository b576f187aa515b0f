/*
 * A wrapped string value with default quoting: quote() wraps the Util.escape result in double
 * quotes.
 */
package ucd.pacc.model;

import ucd.pacc.util.Util;

public interface Stringish {

	public String getValue();
	
	public default String quote() {
		return "\"" + escape() + "\"";
	}
	
	public default String escape() {
		return Util.escape(getValue());
	}
}
