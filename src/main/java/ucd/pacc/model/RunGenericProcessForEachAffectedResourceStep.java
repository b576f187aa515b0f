/*
 * App process step that carries a list of properties, with the process inherited from
 * AppProcessStep. addProperty rejects null and keeps properties in insertion order, and
 * getProperties returns a read-only view of the same list. toString shows the keyword, quoted name
 * and quoted process but leaves out the properties.
 */
package ucd.pacc.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class RunGenericProcessForEachAffectedResourceStep extends AppProcessStep implements PropertyContainer {

	private final List<Property> properties;
	
	public RunGenericProcessForEachAffectedResourceStep(ParseSourcePosition position, StepName name, ProcessName process) {
		super(position, name, process);
		this.properties = new ArrayList<>();
	}

	@Override
	public String toString() {
		return "{" + getPacStepKeyword() + " " + getName().quote()+ " process=" + getProcess().quote() + "}";
	}

	@Override
	public void addProperty(Property property) {
		Objects.requireNonNull(property);
		properties.add(property);
	}

	@Override
	public List<Property> getProperties() {
		return Collections.unmodifiableList(properties);
	}

	@Override
	public String getPacStepKeyword() {
		return "run-generic-process-for-each-affected-resource";
	}

	/**
	 * The JSON name prefix is an abbreviated form of the pac step keyword.
	 */
	@Override
	public String getJsonNamePrefix() {
		return "run-gen-proc-each-res";
	}

}
