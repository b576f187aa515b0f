/*
 * Lists the removal types an uninstall step can take, each with a PAC keyword and a JSON keyword.
 * The two static lookups pass this enum class and the text to ModelValueEnum to map a keyword back
 * to a constant.
 */
package ucd.pacc.model;

public enum UninstallRemovalType implements RemovalType {
	/**
	 * The PAC spelling "all" corresponds to the JSON value "ALL_EXISTING".
	 */
	ALL {
		@Override
		public String getPacKeyword() {
			return "all";
		}
		@Override
		public String getJsonKeyword() {
			return "ALL_EXISTING";
		}
	},
	/**
	 * The PAC spelling "selected-with-process" corresponds to the JSON value "SELECTED".
	 */
	SELECTED_WITH_PROCESS {
		@Override
		public String getPacKeyword() {
			return "selected-with-process";
		}
		@Override
		public String getJsonKeyword() {
			return "SELECTED";
		}
	},
	;
	
	public static UninstallRemovalType getForPacKeyword(String text) {
		return ModelValueEnum.getForPacKeyword(UninstallRemovalType.class, text);
	}
	
	public static UninstallRemovalType getForJsonKeyword(String text) {
		return ModelValueEnum.getForJsonKeyword(UninstallRemovalType.class, text);
	}
}
