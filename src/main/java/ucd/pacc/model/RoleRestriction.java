/*
 * Pairs a required role name with an optional resource type that starts empty. Both setters reject
 * null.
 */
package ucd.pacc.model;

import java.util.Objects;
import java.util.Optional;

public class RoleRestriction {

	private RoleName role;
	private Optional<ResourceTypeName> resourceType;

	public RoleRestriction(RoleName role) {
		this.role = role;
		Objects.requireNonNull(role);
		this.resourceType = Optional.empty();
	}

	public RoleName getRole() {
		return role;
	}

	public void setRole(RoleName role) {
		Objects.requireNonNull(role);
		this.role = role;
	}

	public Optional<ResourceTypeName> getResourceType() {
		return resourceType;
	}

	/**
	 * Pass Optional.empty() to clear the resource type; a null argument throws
	 * NullPointerException instead.
	 */
	public void setResourceType(Optional<ResourceTypeName> resourceType) {
		Objects.requireNonNull(resourceType);
		this.resourceType = resourceType;
	}

}
