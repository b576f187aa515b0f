/*
 * Property pattern string, compiled once when constructed; matches tests the whole input, not a
 * substring.
 */
package ucd.pacc.model;

import java.util.regex.Pattern;

public class PropertyPattern extends StringishImpl {

	private final Pattern pattern;
	
	public PropertyPattern(String value) {
		super(value);
		// An empty pattern compiles to ".*" with DOTALL, so it accepts any input, line breaks
		// included. An invalid regex throws PatternSyntaxException here.
		if (value.isEmpty()) {
			this.pattern = Pattern.compile(".*", Pattern.DOTALL);
		} else {
			this.pattern = Pattern.compile(value);
		}
	}
	
	public Pattern getPattern() {
		return pattern;
	}
	
	public boolean matches(CharSequence value) {
		return getPattern().matcher(value).matches();
	}
	
	@Override
	protected int getMaxLength() {
		return 255;
	}

}
