/*
 * Step type that can carry an optional resource tag name.
 */
package ucd.pacc.model;

import java.util.Optional;

public interface ResourceStep extends Step {

	Optional<ResourceTagName> getByResourceTag();
	void setByResourceTag(Optional<ResourceTagName> byResourceTag);
	
}
