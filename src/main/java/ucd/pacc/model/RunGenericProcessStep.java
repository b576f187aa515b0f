/*
 * Action group step that names a generic process and collects properties in insertion order. It
 * also holds an optional resource path and an ignore-child-warnings flag. The process is required,
 * and null is rejected by the constructor, setProcess, setResourcePath and addProperty.
 */
package ucd.pacc.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class RunGenericProcessStep extends ActionGroupStep implements PropertyContainer {

	private ProcessName process;
	private final List<Property> properties;
	/**
	 * Set to empty at declaration, so it is never null; to clear it, pass Optional.empty() rather
	 * than null.
	 */
	private Optional<ResourcePath> resourcePath = Optional.empty();
	/**
	 * Defaults to false until setIgnoreChildWarnings is called.
	 */
	private boolean ignoreChildWarnings;
	
	public RunGenericProcessStep(ParseSourcePosition position, StepName name, ProcessName process) {
		super(position, name);
		this.process = process;
		Objects.requireNonNull(process);
		this.properties = new ArrayList<>();
	}

	public ProcessName getProcess() {
		return process;
	}
	
	public void setProcess(ProcessName process) {
		Objects.requireNonNull(process);
		this.process = process;
	}

	public Optional<ResourcePath> getResourcePath() {
		return resourcePath;
	}
	
	public void setResourcePath(Optional<ResourcePath> resourcePath) {
		Objects.requireNonNull(resourcePath);
		this.resourcePath = resourcePath;
	}

	@Override
	public void addProperty(Property property) {
		Objects.requireNonNull(property);
		properties.add(property);
	}

	/**
	 * Read-only view over the live list: later addProperty calls show through, and trying to
	 * modify the view throws UnsupportedOperationException.
	 */
	@Override
	public List<Property> getProperties() {
		return Collections.unmodifiableList(properties);
	}

	public boolean isIgnoreChildWarnings() {
		return ignoreChildWarnings;
	}

	public void setIgnoreChildWarnings(boolean ignoreChildWarnings) {
		this.ignoreChildWarnings = ignoreChildWarnings;
	}
	
	@Override
	public String toString() {
		// Shows only the keyword, quoted name and quoted process; properties, resource path and
		// the flag are left out.
		return "{" + getPacStepKeyword() + " " + getName().quote()+ " process=" + getProcess().quote() + "}";
	}
	
	@Override
	public String getPacStepKeyword() {
		return "run-generic-process";
	}

}
