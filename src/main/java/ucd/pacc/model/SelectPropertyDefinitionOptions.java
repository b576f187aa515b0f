/*
 * Holds the option list and optional default of a select-type property definition. Values keep
 * their insertion order. Setting a present default also appends it when absent, so a present
 * default is always among the values. The default's string, if there is one, is handed to the
 * inherited pattern check.
 */
package ucd.pacc.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import ucd.pacc.parser.ParseException;

public class SelectPropertyDefinitionOptions extends AbstractPropertyDefinitionOptions implements MultiValuedPropertyDefinitionOptions {

	/**
	 * addValue allows duplicates; only setDefaultValue checks membership, using the value equality
	 * inherited from StringishImpl.
	 */
	private final List<SelectPropertyValue> values = new ArrayList<>();
	private Optional<SelectPropertyValue> defaultValue = Optional.empty();
	
	@Override
	public void addValue(SelectPropertyValue value) {
		Objects.requireNonNull(value);
		values.add(value);
	}

	@Override
	public List<SelectPropertyValue> getValues() {
		// Callers get a read-only view, so every addition goes through addValue and its null
		// check.
		return Collections.unmodifiableList(values);
	}
	
	public Optional<SelectPropertyValue> getDefaultValue() {
		return defaultValue;
	}
	
	/**
	 * Passing null fails at the ifPresent call with NullPointerException, before any field
	 * changes.
	 */
	public void setDefaultValue(Optional<SelectPropertyValue> defaultValue) {
		// The default value is added to the selectable values if it is not among them yet.
		defaultValue.ifPresent(v -> {
			if (!values.contains(v)) {
				addValue(v);
			}
		});
		this.defaultValue = defaultValue;
	}

	@Override
	public PropertyDefinitionType getType() {
		return PropertyDefinitionType.SELECT;
	}
	
	@Override
	public void checkDefaultAgainstPattern(Step step, PropertyDefinition propertyDefinition) throws ParseException {
		checkDefaultValueAgainstPattern(step, propertyDefinition, getDefaultValue().map(Stringish::getValue));
	}
}
