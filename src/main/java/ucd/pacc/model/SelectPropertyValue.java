/*
 * A select option's string value plus an optional display label, which starts empty and can never
 * be set to null.
 */
package ucd.pacc.model;

import java.util.Objects;
import java.util.Optional;

public class SelectPropertyValue extends StringishImpl {

	private Optional<PropertyLabel> label = Optional.empty();
	
	public SelectPropertyValue(String value) {
		super(value);
	}

	public Optional<PropertyLabel> getLabel() {
		return label;
	}
	
	public void setLabel(Optional<PropertyLabel> label) {
		Objects.requireNonNull(label);
		this.label = label;
	}
}
