/*
 * Holds one property definition: a required type and name, plus options and a parse source
 * position that both start empty. Options pass through setOptions, which checks them against the
 * final type, so any stored options are of a class the type accepts. The label, description,
 * pattern and required accessors read through those options and fall back to empty or false when
 * there are none. The keyword getters pass straight through to the type.
 */
package ucd.pacc.model;

import java.util.Objects;
import java.util.Optional;

import ucd.pacc.parser.ParseException;

public class PropertyDefinition {

	private final PropertyDefinitionType type;
	private final PropertyName name;
	private Optional<PropertyDefinitionOptions> options;
	private Optional<ParseSourcePosition> position;

	public PropertyDefinition(PropertyDefinitionType type, PropertyName name) {
		this.type = type;
		// A null type or name throws NullPointerException.
		Objects.requireNonNull(type);
		this.name = name;
		Objects.requireNonNull(name);
		this.options = Optional.empty();
		this.position = Optional.empty();
	}

	public PropertyDefinitionType getType() {
		return type;
	}

	public PropertyName getName() {
		return name;
	}

	public Optional<PropertyDefinitionOptions> getOptions() {
		return options;
	}

	/**
	 * A null Optional throws NullPointerException, and an empty one clears the options with no
	 * check. A present value that the type rejects throws IllegalArgumentException and leaves the
	 * old options in place. For example, options that are not TextPropertyDefinitionOptions on a
	 * TEXT definition are rejected.
	 */
	public void setOptions(Optional<PropertyDefinitionOptions> options) {
		Objects.requireNonNull(options);
		options.ifPresent(o -> {
			if (!type.isOptionsCompatible(o)) {
				throw new IllegalArgumentException("incompatible options type: type=" + type + " options=" + o.getClass());
			}
		});
		this.options = options;
	}
	
	public Optional<ParseSourcePosition> getPosition() {
		return position;
	}

	public void setPosition(Optional<ParseSourcePosition> position) {
		Objects.requireNonNull(position);
		this.position = position;
	}

	public String getJsonKeyword() {
		return getType().getJsonKeyword();
	}

	public String getPacKeyword() {
		return getType().getPacKeyword();
	}
	
	public String getPacOptionsKeyword() {
		return getType().getPacOptionsKeyword();
	}
	
	
	public Optional<PropertyLabel> getLabel() {
		return getOptions().flatMap(PropertyDefinitionOptions::getLabel);
	}
	
	public Optional<PropertyDescription> getDescription() {
		return getOptions().flatMap(PropertyDefinitionOptions::getDescription);
	}
	
	public Optional<PropertyPattern> getPattern() {
		return getOptions().flatMap(PropertyDefinitionOptions::getPattern);
	}
	
	/**
	 * A definition without options counts as not required.
	 */
	public boolean isRequired() {
		return getOptions()
			.map(PropertyDefinitionOptions::isRequired)
			.orElse(false);
	}
	
	/**
	 * Does nothing when no options are set; otherwise the options run the check and get this
	 * definition as context.
	 */
	public void checkDefaultAgainstPattern(Step step) throws ParseException {
		Optional<PropertyDefinitionOptions> options = getOptions();
		if (options.isPresent()) {
			options.get().checkDefaultAgainstPattern(step, this);
		}
	}
}
