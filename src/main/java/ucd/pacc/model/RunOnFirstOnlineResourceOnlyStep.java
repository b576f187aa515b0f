/*
 * Step type carrying a run-on-first-online-resource-only flag with a getter and setter.
 */
package ucd.pacc.model;

public interface RunOnFirstOnlineResourceOnlyStep extends Step {

	boolean isRunOnFirstOnlineResourceOnly();
	void setRunOnFirstOnlineResourceOnly(boolean runOnFirstOnlineResourceOnly);
	
}
