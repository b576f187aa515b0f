/*
 * Models a switch step that evaluates a property name or expression and branches into case action
 * lists. There are match cases in insertion order plus an optional default case, and each case
 * collects StepActions behind a read-only list view. getActionStream flattens the actions of all
 * match cases, in order, followed by the default case's actions. The getOrCreate methods look for
 * an existing case first and create and register one only when none is found.
 */
package ucd.pacc.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;

public class SwitchStep extends AbstractStep implements ActionView {

	/**
	 * Holds the action list shared by both case kinds; actions keep their insertion order and
	 * nulls are rejected.
	 */
	public static abstract class SwitchStepCase implements ActionContainer {

		private final List<StepAction> actions = new ArrayList<>();
		
		protected SwitchStepCase() {
		}
		
		@Override
		public void addAction(StepAction action) {
			Objects.requireNonNull(action);
			actions.add(action);
		}

		@Override
		public List<StepAction> getActions() {
			return Collections.unmodifiableList(actions);
		}
	}
	
	public static class SwitchStepMatchCase extends SwitchStepCase {
		
		private final CaseMatch match;

		public SwitchStepMatchCase(CaseMatch match) {
			this.match = match;
			Objects.requireNonNull(match);
		}
		
		public CaseMatch getMatch() {
			return match;
		}
	}

	public static class SwitchStepDefaultCase extends SwitchStepCase {
	}

	/**
	 * addMatchCase does not check for an existing case with an equal match; getOrCreateMatchCase
	 * does.
	 */
	private final List<SwitchStepMatchCase> matchCases;
	private PropertyNameOrExpression expression;
	private Optional<SwitchStepDefaultCase> defaultCase;
	
	public SwitchStep(ParseSourcePosition position, StepName name, PropertyNameOrExpression expression) {
		super(position, name);
		this.expression = expression;
		Objects.requireNonNull(expression);
		matchCases = new ArrayList<>();
		defaultCase = Optional.empty();
	}
	
	public PropertyNameOrExpression getExpression() {
		return expression;
	}
	
	public void setExpression(PropertyNameOrExpression expression) {
		Objects.requireNonNull(expression);
		this.expression = expression;
	}

	public List<SwitchStepMatchCase> getMatchCases() {
		return Collections.unmodifiableList(matchCases);
	}
	
	public void addMatchCase(SwitchStepMatchCase matchCase) {
		Objects.requireNonNull(matchCase);
		matchCases.add(matchCase);
	}
	
	public Optional<SwitchStepMatchCase> getMatchCase(CaseMatch match) {
		Objects.requireNonNull(match);
		// Matches are compared with equals; if two equal cases were added directly through
		// addMatchCase, findAny may return either one.
		return getMatchCases().stream().filter(c -> c.getMatch().equals(match)).findAny();
	}
	
	public SwitchStepMatchCase getOrCreateMatchCase(CaseMatch match) {
		// Example: two calls with equal matches return the same case object, and only the first
		// call adds it to the list.
		return getMatchCase(match).orElseGet(() -> {
			SwitchStepMatchCase m = new SwitchStepMatchCase(match);
			addMatchCase(m);
			return m;
		});
	}

	public Optional<SwitchStepDefaultCase> getDefaultCase() {
		return defaultCase;
	}
	
	public void setDefaultCase(Optional<SwitchStepDefaultCase> defaultCase) {
		Objects.requireNonNull(defaultCase);
		this.defaultCase = defaultCase;
	}
	
	public SwitchStepDefaultCase getOrCreateDefaultCase() {
		// The default case is created at most once and then reused by later calls.
		Optional<SwitchStepDefaultCase> defaultCase = getDefaultCase();
		if (defaultCase.isPresent()) {
			return defaultCase.get();
		}
		SwitchStepDefaultCase kase = new SwitchStepDefaultCase();
		setDefaultCase(Optional.of(kase));
		return kase;
	}

	@Override
	public Stream<StepAction> getActionStream() {
		return Stream.concat(
				getMatchCases().stream().flatMap(ActionView::getActionStream),
				getDefaultCase().map(ActionView::getActionStream).orElse(Stream.empty()));
	}

	@Override
	public String toString() {
		return "{ " + getPacStepKeyword() + " " + getName().quote() + " expression=" + getExpression().quote() + "}";
	}

	@Override
	public String getPacStepKeyword() {
		return "switch";
	}
}
