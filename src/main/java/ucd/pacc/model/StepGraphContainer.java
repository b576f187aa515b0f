/*
 * Lets an object hand out the step graph it holds or is.
 */
package ucd.pacc.model;

public interface StepGraphContainer {

	public StepGraph getGraph();
}
