/*
 * Common contract for a graph step: source position, name, anchor and PAC keyword, plus the action
 * view it inherits.
 */
package ucd.pacc.model;

public interface Step extends ActionView {

	public ParseSourcePosition getPosition();
	public void setPosition(ParseSourcePosition position);
	
	public StepName getName();
	public void setName(StepName name);

	public StepName getAnchor();
	public void setAnchor(StepName anchor);
	
	public String getPacStepKeyword();
}
