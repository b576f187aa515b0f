/*
 * Holds the steps of one graph in a list that always begins with its own start and finish steps,
 * along with optional lookup maps by name and by anchor. The maps are not built here; until a
 * caller sets them, both lookups return empty. addStep refuses start and finish instances, so the
 * list holds exactly one of each.
 */
package ucd.pacc.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import ucd.pacc.util.Util;

public class StepGraph implements StepGraphContainer {

	private final StartStep startStep = new StartStep();
	private final FinishStep finishStep = new FinishStep();
	
	private final List<Step> steps = new ArrayList<>();
	private Optional<Map<StepName,Step>> stepByNameMap = Optional.empty();
	private Optional<Map<StepName,Step>> stepByAnchorMap = Optional.empty();

	public StepGraph() {
		steps.add(getStartStep());
		steps.add(getFinishStep());
	}
	
	public StepGraph getGraph() {
		return this;
	}
	
	public StartStep getStartStep() {
		return startStep;
	}

	public FinishStep getFinishStep() {
		return finishStep;
	}
	
	public void addStep(Step step) {
		Objects.requireNonNull(step);
		if (step instanceof FinishStep) {
			throw new IllegalArgumentException("cannot add finish step: name=" + step.getName());
		} else if (step instanceof StartStep) {
			throw new IllegalArgumentException("cannot add start step: name=" + step.getName());
		}
		// Order is kept: start, finish, then the remaining steps in the order they were added.
		steps.add(step);
	}

	public List<Step> getSteps() {
		return Collections.unmodifiableList(steps);
	}
	
	public Optional<Map<StepName,Step>> getStepByNameMap() {
		return stepByNameMap;
	}
	
	public void setStepByNameMap(Optional<Map<StepName,Step>> stepByNameMap) {
		Objects.requireNonNull(stepByNameMap);
		// A present map is passed through Util.nullFreeCopy before it is stored; an empty Optional
		// clears the lookup.
		this.stepByNameMap = stepByNameMap.map(Util::nullFreeCopy);
	}
	
	@SuppressWarnings("unchecked")
	public <T extends Step> Optional<T> getStepByName(StepName name) {
		// The cast to T is unchecked. If the stored step is of another type, the
		// ClassCastException appears where the caller uses the result, not here.
		return getStepByNameMap().flatMap(m -> Optional.ofNullable((T) m.get(name)));
	}

	public Optional<Map<StepName,Step>> getStepByAnchorMap() {
		return stepByAnchorMap;
	}
	
	public void setStepByAnchorMap(Optional<Map<StepName, Step>> stepByAnchorMap) {
		Objects.requireNonNull(stepByAnchorMap);
		// Unlike the name map, this map is stored exactly as passed.
		this.stepByAnchorMap = stepByAnchorMap;
	}
	
	@SuppressWarnings("unchecked")
	public <T extends Step> Optional<T> getStepByAnchor(StepName anchor) {
		return getStepByAnchorMap().flatMap(m -> Optional.ofNullable((T) m.get(anchor)));
	}
}
