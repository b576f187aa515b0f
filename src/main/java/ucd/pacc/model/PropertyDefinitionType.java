/*
 * Lists the property kinds. Each constant gives a JSON keyword, a pac keyword, and the pac keyword
 * that introduces its options. Each constant also names the one options class it accepts, which
 * PropertyDefinition.setOptions uses to reject options that do not match. Reverse lookups from
 * either keyword go through ModelValueEnum's class-based helpers.
 */
package ucd.pacc.model;

public enum PropertyDefinitionType implements ModelValueEnum {
	TEXT {
		public String getJsonKeyword() {
			return "TEXT";
		}

		public String getPacKeyword() {
			return "text";
		}

		@Override
		public boolean isOptionsCompatible(PropertyDefinitionOptions options) {
			return options instanceof TextPropertyDefinitionOptions;
		}
		
		@Override
		public String getPacOptionsKeyword() {
			return "with";
		}
	}, 
	/**
	 * The JSON keyword "TEXTAREA" drops the underscore of the constant name, while MULTI_SELECT
	 * keeps its underscore in "MULTI_SELECT".
	 */
	TEXT_AREA {
		public String getJsonKeyword() {
			return "TEXTAREA";
		}

		public String getPacKeyword() {
			return "text-area";
		}

		@Override
		public boolean isOptionsCompatible(PropertyDefinitionOptions options) {
			return options instanceof TextAreaPropertyDefinitionOptions;
		}

		@Override
		public String getPacOptionsKeyword() {
			return "with";
		}
	}, 
	SECURE {
		public String getJsonKeyword() {
			return "SECURE";
		}

		public String getPacKeyword() {
			return "secure";
		}

		@Override
		public boolean isOptionsCompatible(PropertyDefinitionOptions options) {
			return options instanceof SecurePropertyDefinitionOptions;
		}

		@Override
		public String getPacOptionsKeyword() {
			return "with";
		}
	}, 
	CHECKBOX {
		public String getJsonKeyword() {
			return "CHECKBOX";
		}

		public String getPacKeyword() {
			return "checkbox";
		}

		@Override
		public boolean isOptionsCompatible(PropertyDefinitionOptions options) {
			return options instanceof CheckboxPropertyDefinitionOptions;
		}

		@Override
		public String getPacOptionsKeyword() {
			return "with";
		}
	}, 
	SELECT {
		public String getJsonKeyword() {
			return "SELECT";
		}

		public String getPacKeyword() {
			return "select";
		}

		@Override
		public boolean isOptionsCompatible(PropertyDefinitionOptions options) {
			return options instanceof SelectPropertyDefinitionOptions;
		}

		@Override
		public String getPacOptionsKeyword() {
			// SELECT and MULTI_SELECT introduce their options with "of", and every other kind uses
			// "with".
			return "of";
		}
	}, 
	MULTI_SELECT {
		public String getJsonKeyword() {
			return "MULTI_SELECT";
		}

		public String getPacKeyword() {
			return "multi-select";
		}

		@Override
		public boolean isOptionsCompatible(PropertyDefinitionOptions options) {
			return options instanceof MultiSelectPropertyDefinitionOptions;
		}

		@Override
		public String getPacOptionsKeyword() {
			return "of";
		}
	}, 
	DATE_TIME {
		public String getJsonKeyword() {
			return "DATETIME";
		}

		public String getPacKeyword() {
			return "date-time";
		}

		@Override
		public boolean isOptionsCompatible(PropertyDefinitionOptions options) {
			return options instanceof DateTimePropertyDefinitionOptions;
		}

		@Override
		public String getPacOptionsKeyword() {
			return "with";
		}
	};

	/**
	 * Each constant tests with instanceof, so subclasses of its options class also pass, and a
	 * null argument gives false.
	 */
	public abstract boolean isOptionsCompatible(PropertyDefinitionOptions options);
	public abstract String getPacOptionsKeyword();

	/**
	 * For example, "date-time" maps back to DATE_TIME, and "multi-select" maps to MULTI_SELECT.
	 */
	public static PropertyDefinitionType getForPacKeyword(String text) {
		return ModelValueEnum.getForPacKeyword(PropertyDefinitionType.class, text);
	}

	/**
	 * JSON counterpart: "TEXTAREA" gives TEXT_AREA and "DATETIME" gives DATE_TIME.
	 */
	public static PropertyDefinitionType getForJsonKeyword(String text) {
		return ModelValueEnum.getForJsonKeyword(PropertyDefinitionType.class, text);
	}
}
