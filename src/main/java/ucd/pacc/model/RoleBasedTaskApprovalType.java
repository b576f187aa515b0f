/*
 * The three role scopes for task approval. Each has a pac keyword ending in "-roles" and an
 * upper-case JSON keyword, and lookups by either go through ModelValueEnum.
 */
package ucd.pacc.model;

public enum RoleBasedTaskApprovalType implements ModelValueEnum {
	APPLICATION {
		@Override
		public String getPacKeyword() {
			return "application-roles";
		}

		@Override
		public String getJsonKeyword() {
			return "APPLICATION";
		}
	}, 
	ENVIRONMENT {
		@Override
		public String getPacKeyword() {
			return "environment-roles";
		}

		@Override
		public String getJsonKeyword() {
			return "ENVIRONMENT";
		}
	}, 
	COMPONENT {
		@Override
		public String getPacKeyword() {
			return "component-roles";
		}

		@Override
		public String getJsonKeyword() {
			return "COMPONENT";
		}
	};

	/**
	 * For example, "environment-roles" gives ENVIRONMENT, and the JSON lookup of "COMPONENT" gives
	 * COMPONENT.
	 */
	public static RoleBasedTaskApprovalType getForPacKeyword(String text) {
		return ModelValueEnum.getForPacKeyword(RoleBasedTaskApprovalType.class, text);
	}

	public static RoleBasedTaskApprovalType getForJsonKeyword(String text) {
		return ModelValueEnum.getForJsonKeyword(RoleBasedTaskApprovalType.class, text);
	}
}
