/*
 * The two rollback kinds. Each has a long pac keyword and a short JSON keyword, and lookups by
 * either go through ModelValueEnum.
 */
package ucd.pacc.model;

public enum RollbackRemovalType implements RemovalType {

	REPLACE_WITH_LAST_DEPLOYED {

		@Override
		public String getPacKeyword() {
			return "replace-with-last-deployed";
		}

		// The pac text "replace-with-last-deployed" and the JSON text "LAST_DEPLOYED" both resolve
		// to this constant.
		@Override
		public String getJsonKeyword() {
			return "LAST_DEPLOYED";
		}

	}, 

	REMOVE_UNDESIRED_INCREMENTAL_VERSIONS {

		@Override
		public String getPacKeyword() {
			return "remove-undesired-incremental-versions";
		}

		@Override
		public String getJsonKeyword() {
			return "UNDESIRED";
		}

	};

	public static RollbackRemovalType getForPacKeyword(String text) {
		return ModelValueEnum.getForPacKeyword(RollbackRemovalType.class, text);
	}

	public static RollbackRemovalType getForJsonKeyword(String text) {
		return ModelValueEnum.getForJsonKeyword(RollbackRemovalType.class, text);
	}

}
