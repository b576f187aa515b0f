/*
 * Approval restriction for one role scope, set by a required type, holding an ordered list of role
 * restrictions. The list grows only through addRestriction, which rejects null. getRestrictions
 * returns a read-only view that still shows later additions. The pac and JSON keywords come from
 * the type.
 */
package ucd.pacc.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class RoleBasedTaskApprovalRestriction implements TaskApprovalRestriction {

	private final RoleBasedTaskApprovalType type;
	private final List<RoleRestriction> restrictions;

	public RoleBasedTaskApprovalRestriction(RoleBasedTaskApprovalType type) {
		this.type = type;
		Objects.requireNonNull(type);
		this.restrictions = new ArrayList<>();
	}

	public void addRestriction(RoleRestriction restriction) {
		Objects.requireNonNull(restriction);
		restrictions.add(restriction);
	}

	public List<RoleRestriction> getRestrictions() {
		return Collections.unmodifiableList(restrictions);
	}

	public RoleBasedTaskApprovalType getType() {
		return type;
	}
	
	public String getPacKeyword() {
		return getType().getPacKeyword();
	}


	public String getJsonKeyword() {
		return getType().getJsonKeyword();
	}

}
