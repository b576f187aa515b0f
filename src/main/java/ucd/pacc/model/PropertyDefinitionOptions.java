/*
 * Options for one property type, each with a getter and setter: common options, label,
 * description, required flag and pattern. Both keyword defaults read from getType.
 */
package ucd.pacc.model;

import java.util.Optional;

import ucd.pacc.parser.ParseException;

public interface PropertyDefinitionOptions {

	PropertyDefinitionType getType();
	
	Optional<CommonPropertyDefinitionOptions> getCommonOptions();
	void setCommonOptions(Optional<CommonPropertyDefinitionOptions> commonOptions);

	Optional<PropertyLabel> getLabel();
	void setLabel(Optional<PropertyLabel> label);

	Optional<PropertyDescription> getDescription();
	void setDescription(Optional<PropertyDescription> description);

	boolean isRequired();
	void setRequired(boolean required);

	Optional<PropertyPattern> getPattern();
	void setPattern(Optional<PropertyPattern> pattern);
	
	/**
	 * Called from PropertyDefinition.checkDefaultAgainstPattern with that definition; it reports
	 * failure as a ParseException.
	 */
	void checkDefaultAgainstPattern(Step step, PropertyDefinition propertyDefinition) throws ParseException;

	default String getJsonKeyword() {
		return getType().getJsonKeyword();
	}

	default String getPacKeyword() {
		return getType().getPacKeyword();
	}

}
