/*
 * Turns an ANTLR parse tree of the process language into the model: a StepGraph of steps, each
 * carrying its name, typed options, properties, action groups and source positions. visitParse is
 * the entry point, and each visit method maps one rule context to one model value, reading
 * optional clauses as Optional values because ANTLR accessors return null for an absent clause. A
 * chain of private configure helpers applies the option sets shared by the application-process
 * step families, each helper delegating to the more general one first. A stack of StepGraphs
 * records which graph is being filled, so start and finish references inside for-each bodies bind
 * to the inner graph. Quoted strings are unquoted by visitString and wrapped into typed values by
 * parseString, each tagged with a one-based line and column in the named source.
 */
package ucd.pacc.parser.pac;

import static ucd.pacc.parser.pac.SelectPropertyValueCollector.forMultipleDefaultValues;
import static ucd.pacc.parser.pac.SelectPropertyValueCollector.forSingleDefaultValue;

import java.time.Instant;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Stream;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.AbstractParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

import ucd.pacc.model.AcquireLockStep;
import ucd.pacc.model.ActionContainer;
import ucd.pacc.model.ActionGroup;
import ucd.pacc.model.ActionsOnEvent;
import ucd.pacc.model.AddInventoryStatusStep;
import ucd.pacc.model.AddProcessWarningStep;
import ucd.pacc.model.AnyUserTaskApprovalRestriction;
import ucd.pacc.model.AppComponentFirstOnlineStep;
import ucd.pacc.model.AppComponentStep;
import ucd.pacc.model.AppMultiComponentStep;
import ucd.pacc.model.AppProcessResourceStep;
import ucd.pacc.model.AppProcessStep;
import ucd.pacc.model.ApplicationManualTaskStep;
import ucd.pacc.model.ApplicationRunComponentProcessStep;
import ucd.pacc.model.ApplyConfigurationStep;
import ucd.pacc.model.CaseMatch;
import ucd.pacc.model.ChangedComponentResourceListSelection;
import ucd.pacc.model.ChangedComponentResourceSelectionMode;
import ucd.pacc.model.ChangedComponentResourceTagSelection;
import ucd.pacc.model.CheckboxPropertyDefinitionOptions;
import ucd.pacc.model.CommentPrompt;
import ucd.pacc.model.CommonPropertyDefinitionOptions;
import ucd.pacc.model.ComponentManualTaskStep;
import ucd.pacc.model.ComponentName;
import ucd.pacc.model.ComponentRunComponentProcessStep;
import ucd.pacc.model.ComponentTagName;
import ucd.pacc.model.Concurrency;
import ucd.pacc.model.DateTimePropertyDefinitionOptions;
import ucd.pacc.model.DeployingUserTaskApprovalRestriction;
import ucd.pacc.model.FinalStatus;
import ucd.pacc.model.FinishStep;
import ucd.pacc.model.ForEachAgentStep;
import ucd.pacc.model.ForEachResourceTagStep;
import ucd.pacc.model.GenericManualTaskStep;
import ucd.pacc.model.GroupName;
import ucd.pacc.model.IdentityBasedTaskApprovalRestriction;
import ucd.pacc.model.InstallComponentStep;
import ucd.pacc.model.InstallMultipleComponentsStep;
import ucd.pacc.model.InventoryStatusName;
import ucd.pacc.model.JoinStep;
import ucd.pacc.model.LockExpression;
import ucd.pacc.model.MultiSelectPropertyDefinitionOptions;
import ucd.pacc.model.NotificationTemplateName;
import ucd.pacc.model.ParseSourceName;
import ucd.pacc.model.ParseSourcePosition;
import ucd.pacc.model.PluginCommandName;
import ucd.pacc.model.PluginName;
import ucd.pacc.model.PluginStep;
import ucd.pacc.model.PreconditionScript;
import ucd.pacc.model.ProcessName;
import ucd.pacc.model.Property;
import ucd.pacc.model.PropertyDefinition;
import ucd.pacc.model.PropertyDefinitionType;
import ucd.pacc.model.PropertyDescription;
import ucd.pacc.model.PropertyExpression;
import ucd.pacc.model.PropertyLabel;
import ucd.pacc.model.PropertyName;
import ucd.pacc.model.PropertyNameOrExpression;
import ucd.pacc.model.PropertyPattern;
import ucd.pacc.model.ReleaseLockStep;
import ucd.pacc.model.RemoveInventoryStatusStep;
import ucd.pacc.model.ResourcePath;
import ucd.pacc.model.ResourceTagName;
import ucd.pacc.model.ResourceTypeName;
import ucd.pacc.model.RoleBasedTaskApprovalRestriction;
import ucd.pacc.model.RoleBasedTaskApprovalType;
import ucd.pacc.model.RoleName;
import ucd.pacc.model.RoleRestriction;
import ucd.pacc.model.RollbackComponentStep;
import ucd.pacc.model.RollbackMultipleComponentsStep;
import ucd.pacc.model.RollbackRemovalType;
import ucd.pacc.model.RunGenericProcessForEachAffectedResourceStep;
import ucd.pacc.model.RunGenericProcessStep;
import ucd.pacc.model.RunOperationalProcessForMultipleComponentsStep;
import ucd.pacc.model.RunProcessForEachVersionStep;
import ucd.pacc.model.SecurePropertyDefinitionOptions;
import ucd.pacc.model.SelectPropertyDefinitionOptions;
import ucd.pacc.model.SelectPropertyValue;
import ucd.pacc.model.SetFinalProcessStatusStep;
import ucd.pacc.model.StartStep;
import ucd.pacc.model.Step;
import ucd.pacc.model.StepAction;
import ucd.pacc.model.StepActionFinish;
import ucd.pacc.model.StepActionStart;
import ucd.pacc.model.StepGraph;
import ucd.pacc.model.StepName;
import ucd.pacc.model.Stringish;
import ucd.pacc.model.SwitchStep;
import ucd.pacc.model.SwitchStep.SwitchStepDefaultCase;
import ucd.pacc.model.SwitchStep.SwitchStepMatchCase;
import ucd.pacc.model.TaskApprovalRestriction;
import ucd.pacc.model.TextAreaPropertyDefinitionOptions;
import ucd.pacc.model.TextPropertyDefinitionOptions;
import ucd.pacc.model.UninstallComponentStep;
import ucd.pacc.model.UninstallMultipleComponentsStep;
import ucd.pacc.model.UninstallRemovalType;
import ucd.pacc.model.UserName;
import ucd.pacc.model.Warning;
import ucd.pacc.model.WorkingDirectory;
import ucd.pacc.parser.SyntaxException;
import ucd.pacc.parser.pac.antlr.AntlrParser.*;
import ucd.pacc.parser.pac.antlr.AntlrVisitor;
import ucd.pacc.util.ParseExceptionCarrierException;
import ucd.pacc.util.StringParser;
import ucd.pacc.util.Util;

/**
 * Visit methods override the generic Object result with a concrete model type, so callers either
 * call the typed method directly or cast what the generic visit returns. One instance holds a
 * graph stack and a cached datatype factory, so it fills one tree at a time.
 */
public class PacTransformVisitor extends AbstractParseTreeVisitor<Object> implements AntlrVisitor<Object>
{
	/**
	 * Source name stamped into every ParseSourcePosition this visitor creates, so each diagnostic
	 * can name the input it came from.
	 */
	private final ParseSourceName sourceName;
	/**
	 * Graphs currently being filled, innermost on top; the top graph supplies the StartStep
	 * configured by visitStartStep and the FinishStep bound by visitStepActionFinish. The stack is
	 * empty before and after a full visitParse.
	 */
	private final Deque<StepGraph> graphStack;
	/**
	 * Left null until the first XML datetime default is parsed, then reused by every later one; a
	 * tree without such defaults never creates a factory.
	 */
	private DatatypeFactory xmlDatatypeFactory;

	/**
	 * A null sourceName makes requireNonNull throw a NullPointerException, so no visitor is ever
	 * returned without a source name, even though the field is assigned before the check.
	 */
	public PacTransformVisitor(final ParseSourceName sourceName)
	{
		this.sourceName = sourceName;
		Objects.requireNonNull(sourceName);
		this.graphStack = new ArrayDeque<>();
	}

	/**
	 * The root graph is pushed before the start step is visited, because visitStartStep fetches
	 * the StartStep from the top of the stack rather than creating one. The requireNonNull guards
	 * against the start step visit yielding null. Popping before the return leaves the stack
	 * empty, so the same visitor can walk another tree afterwards.
	 */
	@Override
	public StepGraph visitParse(final ParseContext ctx)
	{
		final StepGraph graph = new StepGraph();
		pushGraph(graph);

		// configure the StartStep that the graph already owns
		Objects.requireNonNull(visit(ctx.startStep()));

		// Top-level steps are added in source order; each goes through the generic visit, which
		// dispatches on the context's concrete type, and the cast raises ClassCastException if a
		// child yields something other than a Step.
		ctx.step().stream()
				.map(this::visit)
				.map(Step.class::cast)
				.forEach(graph::addStep);

		popGraph();
		return graph;
	}

	/**
	 * With AbstractParseTreeVisitor's default aggregation the result of visitChildren is the value
	 * of the last child visited, so this cast holds only while the step rule wraps a single
	 * concrete step alternative that returns a Step.
	 */
	@Override
	public Step visitStep(final StepContext ctx)
	{
		return (Step) visitChildren(ctx);
	}

	/**
	 * Same last-child rule as visitStep: the value returned is whatever the single nested step
	 * alternative produced. For-each bodies call this method for each of their steps.
	 */
	@Override
	public Step visitSimpleStep(final SimpleStepContext ctx)
	{
		return (Step) visitChildren(ctx);
	}

	/**
	 * A join step has only a name, a position at the JOIN keyword, and its actions; the actions
	 * are attached directly to the step rather than through an ActionGroup.
	 */
	@Override
	public JoinStep visitJoinStep(final JoinStepContext ctx)
	{
		final ParseSourcePosition position = extractSourcePosition(ctx.JOIN());
		final StepName name = visitStepName(ctx.stepName());
		final JoinStep value = new JoinStep(position, name);

		addActionsToStepActionContainer(value, ctx.stepAction());

		return value;
	}

	/**
	 * Unlike the other step visitors this one creates nothing: it takes the StartStep owned by the
	 * graph on top of the stack, so it must run after pushGraph, and the graph it configures
	 * changes with the nesting depth.
	 */
	@Override
	public StartStep visitStartStep(final StartStepContext ctx)
	{
		final ParseSourcePosition position = extractSourcePosition(ctx.START());
		final StartStep value = getCurrentStartStep();

		// StartStep was created as part of StepGraph construction, but now we
		// assign it a position in relation to this tree we're walking at the
		// moment
		value.setPosition(position);

		addActionsToStepActionContainer(value, ctx.stepAction());

		return value;
	}

	/**
	 * Each of the three event visitors builds an ActionsOnEvent tagged with its event and fills it
	 * with the clause's actions in source order; they differ only in the event constant, and
	 * visitActionGroup decides which of them runs.
	 */
	@Override
	public ActionsOnEvent visitActionOnSuccess(final ActionOnSuccessContext ctx)
	{
		final ActionsOnEvent value = new ActionsOnEvent(ActionsOnEvent.Event.SUCCESS);

		addActionsToStepActionContainer(value, ctx.stepAction());

		return value;
	}

	@Override
	public ActionsOnEvent visitActionOnFailure(final ActionOnFailureContext ctx)
	{
		final ActionsOnEvent value = new ActionsOnEvent(ActionsOnEvent.Event.FAILURE);

		addActionsToStepActionContainer(value, ctx.stepAction());

		return value;
	}

	@Override
	public ActionsOnEvent visitActionOnComplete(final ActionOnCompleteContext ctx)
	{
		final ActionsOnEvent value = new ActionsOnEvent(ActionsOnEvent.Event.COMPLETE);

		addActionsToStepActionContainer(value, ctx.stepAction());

		return value;
	}

	/**
	 * Returns the last child's value, the same as visitStep, so the one concrete action
	 * alternative (start or finish) determines the result.
	 */
	@Override
	public StepAction visitStepAction(final StepActionContext ctx)
	{
		return (StepAction) visitChildren(ctx);
	}

	/**
	 * The target step is recorded by name only; nothing here checks that a step of that name
	 * exists. The position comes from ctx.start, the first token of the whole action, not from the
	 * step name.
	 */
	@Override
	public StepActionStart visitStepActionStart(final StepActionStartContext ctx)
	{
		final StepName target = visitStepName(ctx.stepName());
		final StepActionStart action = new StepActionStart(target);
		action.setPosition(Optional.of(extractSourcePosition(ctx.start)));
		return action;
	}

	/**
	 * The action binds to the FinishStep object of the top graph, so inside a for-each body it
	 * ends the inner graph. With an empty stack peek returns null and getFinishStep throws a
	 * NullPointerException, so this is valid only while visitParse or a for-each visitor is
	 * running.
	 */
	@Override
	public StepActionFinish visitStepActionFinish(final StepActionFinishContext ctx)
	{
		return new StepActionFinish(getCurrentFinishStep());
	}

	/**
	 * Name, plugin, command and action group are required clauses; precondition script and working
	 * directory are stored as Optional.empty when absent, and the property list is empty when none
	 * are written.
	 */
	@Override
	public PluginStep visitPluginStep(final PluginStepContext ctx)
	{
		final ParseSourcePosition position = extractSourcePosition(ctx.PLUGIN());
		final StepName name = visitStepName(ctx.stepName());
		final PluginName plugin = visitPlugin(ctx.plugin());
		final PluginCommandName command = visitCommand(ctx.command());
		final PluginStep value = new PluginStep(position, name, plugin, command);

		value.setPreconditionScript(Optional.ofNullable(ctx.preconditionScript())
				.map(this::visitPreconditionScript));

		value.setWorkingDirectory(Optional.ofNullable(ctx.workingDirectory())
				.map(this::visitWorkingDirectory));

		// Properties are added in the order written, so any later processing that depends on order
		// sees the source order.
		ctx.property().stream()
				.map(this::visitProperty)
				.forEach(value::addProperty);

		value.setActionGroup(visitActionGroup(ctx.actionGroup()));

		return value;
	}

	/**
	 * Command and plugin names are each a single string clause converted through parseString, so
	 * each carries the position of its own string token for diagnostics.
	 */
	@Override
	public PluginCommandName visitCommand(final CommandContext ctx)
	{
		return parseString(PluginCommandName::new, ctx.string());
	}

	@Override
	public PluginName visitPlugin(final PluginContext ctx)
	{
		return parseString(PluginName::new, ctx.string());
	}

	/**
	 * name and expr are labelled string subrules of the same rule, each parsed into its own typed
	 * value. The property's position is the first token of its name, so a message about the
	 * property points at the name rather than the value.
	 */
	@Override
	public Property visitProperty(final PropertyContext ctx)
	{
		final PropertyName name = parseString(PropertyName::new, ctx.name);
		final PropertyExpression value = parseString(PropertyExpression::new, ctx.expr);
		final Property property = new Property(name, value);
		property.setPosition(Optional.of(extractSourcePosition(ctx.name.start)));
		return property;
	}

	/**
	 * The evaluated string is handed to PropertyNameOrExpression::create instead of a constructor,
	 * so the factory decides which form the value takes.
	 */
	@Override
	public SwitchStep visitSwitchStep(final SwitchStepContext ctx)
	{
		final ParseSourcePosition position = extractSourcePosition(ctx.SWITCH());
		final StepName name = visitStepName(ctx.stepName());
		final PropertyNameOrExpression evaluate = visitEvaluate(ctx.evaluate());
		final SwitchStep value = new SwitchStep(position, name, evaluate);

		// Match cases are added in source order and the default case is optional, so a switch with
		// only match cases gets Optional.empty as its default.
		ctx.switchCaseGroup().switchCaseAction().stream()
				.map(this::visitSwitchCaseAction)
				.forEach(value::addMatchCase);
		value.setDefaultCase(Optional.ofNullable(ctx.switchCaseGroup().switchDefaultAction())
				.map(this::visitSwitchDefaultAction));

		return value;
	}

	/**
	 * The case group is read through its accessors inside visitSwitchStep and has no value of its
	 * own to return, so reaching it through generic dispatch throws UnsupportedOperationException.
	 */
	@Override
	public Object visitSwitchCaseGroup(final SwitchCaseGroupContext ctx)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public PropertyNameOrExpression visitEvaluate(final EvaluateContext ctx)
	{
		return parseString(PropertyNameOrExpression::create, ctx.string());
	}

	/**
	 * The case text is wrapped as a CaseMatch, and the case's actions are attached in source order
	 * to the case, not to the switch step.
	 */
	@Override
	public SwitchStepMatchCase visitSwitchCaseAction(final SwitchCaseActionContext ctx)
	{
		final CaseMatch match = parseString(CaseMatch::new, ctx.string());
		final SwitchStepMatchCase value = new SwitchStepMatchCase(match);

		addActionsToStepActionContainer(value, ctx.stepAction());

		return value;
	}

	/**
	 * The default case has no match text; it holds only the actions to run when no match case
	 * applies.
	 */
	@Override
	public SwitchStepDefaultCase visitSwitchDefaultAction(final SwitchDefaultActionContext ctx)
	{
		final SwitchStepDefaultCase value = new SwitchStepDefaultCase();

		addActionsToStepActionContainer(value, ctx.stepAction());

		return value;
	}

	/**
	 * Tags and the optional concurrency limit are read before the inner graph is pushed, so
	 * nothing in them can reach the inner StartStep or FinishStep.
	 */
	@Override
	public ForEachResourceTagStep visitForEachResourceTagStep(final ForEachResourceTagStepContext ctx)
	{
		final ParseSourcePosition position = extractSourcePosition(ctx.FOREACHTAG());
		final StepName name = visitStepName(ctx.stepName());
		final ForEachResourceTagStep value = new ForEachResourceTagStep(position, name);

		// The concurrency setter runs only when the clause is present; otherwise the step keeps
		// whatever value its constructor set.
		Optional.ofNullable(ctx.maxConcurrentTags())
				.map(this::visitMaxConcurrentTags)
				.ifPresent(value::setMaxConcurrentTags);

		ctx.tag().stream()
				.map(this::visitTag)
				.forEach(value::addTag);

		// put the internal StepGraph for subsequent visitor activity
		pushGraph(value.getGraph());

		// configure the StartStep that the internal graph already owns
		Objects.requireNonNull(visit(ctx.startStep()));

		// Body steps are visited while the step's own graph is on top, so start and finish actions
		// inside them bind to that inner graph; they are added to the step, not to the enclosing
		// graph.
		ctx.simpleStep().stream()
				.map(this::visitSimpleStep)
				.forEach(value::addStep);

		// discard the internal StepGraph
		popGraph();

		// The action group is visited after popGraph, so a finish action in it binds to the
		// enclosing graph's FinishStep rather than the inner one; moving this above popGraph would
		// change which graph it ends.
		value.setActionGroup(visitActionGroup(ctx.actionGroup()));

		return value;
	}

	@Override
	public ResourceTagName visitTag(final TagContext ctx)
	{
		return parseString(ResourceTagName::new, ctx.string());
	}

	@Override
	public Concurrency visitMaxConcurrentTags(final MaxConcurrentTagsContext ctx)
	{
		return visitConcurrency(ctx.concurrency());
	}

	/**
	 * Follows the same push, body, pop, then action-group order as visitForEachResourceTagStep,
	 * with tags read before the optional agent concurrency limit.
	 */
	@Override
	public ForEachAgentStep visitForEachAgentStep(final ForEachAgentStepContext ctx)
	{
		final ParseSourcePosition position = extractSourcePosition(ctx.FOREACHAGENT());
		final StepName name = visitStepName(ctx.stepName());
		final ForEachAgentStep value = new ForEachAgentStep(position, name);

		ctx.tag().stream()
				.map(this::visitTag)
				.forEach(value::addTag);

		Optional.ofNullable(ctx.maxConcurrentAgents())
				.map(this::visitMaxConcurrentAgents)
				.ifPresent(value::setMaxConcurrentAgents);

		// put the internal StepGraph for subsequent visitor activity
		pushGraph(value.getGraph());

		// configure the StartStep that the internal graph already owns
		Objects.requireNonNull(visit(ctx.startStep()));

		ctx.simpleStep().stream()
				.map(this::visitSimpleStep)
				.forEach(value::addStep);

		// discard the internal StepGraph
		popGraph();

		// As in the resource-tag loop, the action group is read only after the inner graph is
		// popped, so its finish actions end the outer graph.
		value.setActionGroup(visitActionGroup(ctx.actionGroup()));

		return value;
	}

	@Override
	public Concurrency visitMaxConcurrentAgents(final MaxConcurrentAgentsContext ctx)
	{
		return visitConcurrency(ctx.concurrency());
	}

	/**
	 * Three string forms are handled by which token is present: a single-quoted string is
	 * unquoted, a triple-quoted string is unquoted with its indent removed, and any other text is
	 * returned exactly as written.
	 */
	@Override
	public String visitString(final StringContext ctx)
	{
		final String text = ctx.getText();
		if (ctx.SINGLE_STRING() != null)
		{
			return Util.unquote(text);
		}

		final TerminalNode node = ctx.TRIPLE_STRING();
		if (node != null)
		{
			// The triple-string helper receives the token's position as well as its text, computed
			// from the TRIPLE_STRING token itself rather than from the rule start.
			return Util.tripleUnquoteAndRemoveIndent(text, extractSourcePosition(node));
		}

		return text;
	}

	/**
	 * Component, process and the without-status filter are required clauses read before
	 * construction; every optional setting shared with the other component steps is applied
	 * afterwards by configureAppComponentStep.
	 */
	@Override
	public InstallComponentStep visitInstallComponentStep(final InstallComponentStepContext ctx)
	{
		final ParseSourcePosition position = extractSourcePosition(ctx.INSTALLCOMPONENT());
		final StepName name = visitStepName(ctx.stepName());
		final ComponentName component = visitComponent(ctx.component());
		final ProcessName process = visitProcess(ctx.process());
		final InventoryStatusName withoutStatus = visitSelectWithoutInventoryStatus(ctx.selectWithoutInventoryStatus());
		final InstallComponentStep value = new InstallComponentStep(position, name, component, process, withoutStatus);

		configureAppComponentStep(value,
				ctx.selectByResourceTag(),
				ctx.failFast(),
				ctx.ignoreChildWarnings(),
				ctx.maxConcurrentProcesses(),
				ctx.preconditionScript(),
				ctx.property(),
				ctx.actionGroup());

		return value;
	}

	/**
	 * Same shape as the install step, except that the removal type comes from the rollback keyword
	 * and the status filter selects versions that have the status rather than those without it.
	 */
	@Override
	public RollbackComponentStep visitRollbackComponentStep(final RollbackComponentStepContext ctx)
	{
		final ParseSourcePosition position = extractSourcePosition(ctx.ROLLBACKCOMPONENT());
		final StepName name = visitStepName(ctx.stepName());
		final ComponentName component = visitComponent(ctx.component());
		final ProcessName process = visitProcess(ctx.process());
		final RollbackRemovalType rollbackType = visitRollbackType(ctx.rollbackType());
		final InventoryStatusName withStatus = visitSelectWithInventoryStatus(ctx.selectWithInventoryStatus());
		final RollbackComponentStep value = new RollbackComponentStep(position, name, component, process, rollbackType, withStatus);

		configureAppComponentStep(value,
				ctx.selectByResourceTag(),
				ctx.failFast(),
				ctx.ignoreChildWarnings(),
				ctx.maxConcurrentProcesses(),
				ctx.preconditionScript(),
				ctx.property(),
				ctx.actionGroup());

		return value;
	}

	/**
	 * Apply-configuration has no status filter or removal type; everything beyond component and
	 * process comes from configureAppComponentStep.
	 */
	@Override
	public ApplyConfigurationStep visitApplyConfigurationStep(final ApplyConfigurationStepContext ctx)
	{
		final ParseSourcePosition position = extractSourcePosition(ctx.APPLYCONFIG());
		final StepName name = visitStepName(ctx.stepName());
		final ComponentName component = visitComponent(ctx.component());
		final ProcessName process = visitProcess(ctx.process());
		final ApplyConfigurationStep value = new ApplyConfigurationStep(position, name, component, process);

		configureAppComponentStep(value,
				ctx.selectByResourceTag(),
				ctx.failFast(),
				ctx.ignoreChildWarnings(),
				ctx.maxConcurrentProcesses(),
				ctx.preconditionScript(),
				ctx.property(),
				ctx.actionGroup());

		return value;
	}

	/**
	 * The rollback clause just wraps a selection subrule; the enum value is picked by the
	 * selection's exact text through getForPacKeyword.
	 */
	@Override
	public RollbackRemovalType visitRollbackType(final RollbackTypeContext ctx)
	{
		return visitRollbackSelection(ctx.rollbackSelection());
	}

	@Override
	public RollbackRemovalType visitRollbackSelection(final RollbackSelectionContext ctx)
	{
		return RollbackRemovalType.getForPacKeyword(ctx.getText());
	}

	/**
	 * The locals are computed with the status before the version selection, but the constructor
	 * takes the version selection first, so swapping arguments would not be caught where both
	 * share no type.
	 */
	@Override
	public UninstallComponentStep visitUninstallComponentStep(final UninstallComponentStepContext ctx)
	{
		final ParseSourcePosition position = extractSourcePosition(ctx.UNINSTALLCOMPONENT());
		final StepName name = visitStepName(ctx.stepName());
		final ComponentName component = visitComponent(ctx.component());
		final ProcessName process = visitProcess(ctx.process());
		final InventoryStatusName withStatus = visitSelectWithInventoryStatus(ctx.selectWithInventoryStatus());
		final UninstallRemovalType versionSelection = visitSelectVersions(ctx.selectVersions());
		final UninstallComponentStep value = new UninstallComponentStep(position, name, component, process, versionSelection, withStatus);

		configureAppComponentStep(value,
				ctx.selectByResourceTag(),
				ctx.failFast(),
				ctx.ignoreChildWarnings(),
				ctx.maxConcurrentProcesses(),
				ctx.preconditionScript(),
				ctx.property(),
				ctx.actionGroup());

		return value;
	}

	/**
	 * The with and without status clauses both produce an InventoryStatusName; which one applies
	 * is fixed by the step visitor that calls it.
	 */
	@Override
	public InventoryStatusName visitSelectWithInventoryStatus(final SelectWithInventoryStatusContext ctx)
	{
		return parseString(InventoryStatusName::new, ctx.string());
	}

	@Override
	public ComponentName visitComponent(final ComponentContext ctx)
	{
		return parseString(ComponentName::new, ctx.string());
	}

	@Override
	public ProcessName visitProcess(final ProcessContext ctx)
	{
		return parseString(ProcessName::new, ctx.string());
	}

	@Override
	public InventoryStatusName visitSelectWithoutInventoryStatus(final SelectWithoutInventoryStatusContext ctx)
	{
		return parseString(InventoryStatusName::new, ctx.string());
	}

	/**
	 * Both Boolean option wrappers delegate to visitBool, so they share its parsing of the keyword
	 * text.
	 */
	@Override
	public Boolean visitFailFast(final FailFastContext ctx)
	{
		return visitBool(ctx.bool());
	}

	@Override
	public Boolean visitIgnoreChildWarnings(final IgnoreChildWarningsContext ctx)
	{
		return visitBool(ctx.bool());
	}

	/**
	 * All concurrency clauses (tags, agents, processes, components) funnel through
	 * visitConcurrency, so the same text rules apply to each limit.
	 */
	@Override
	public Concurrency visitMaxConcurrentProcesses(final MaxConcurrentProcessesContext ctx)
	{
		return visitConcurrency(ctx.concurrency());
	}

	@Override
	public PreconditionScript visitPreconditionScript(final PreconditionScriptContext ctx)
	{
		return parseString(PreconditionScript::new, ctx.string());
	}

	@Override
	public ResourceTagName visitSelectByResourceTag(final SelectByResourceTagContext ctx)
	{
		return parseString(ResourceTagName::new, ctx.string());
	}

	/**
	 * The multi-component steps take no component name and no property list; component tag
	 * selection and the component concurrency limit are applied by configureAppMultiComponentStep.
	 */
	@Override
	public InstallMultipleComponentsStep visitInstallMultipleComponentsStep(final InstallMultipleComponentsStepContext ctx)
	{
		final ParseSourcePosition position = extractSourcePosition(ctx.INSTMULTCOMPS());
		final StepName name = visitStepName(ctx.stepName());
		final ProcessName process = visitProcess(ctx.process());
		final InventoryStatusName withoutStatus = visitSelectWithoutInventoryStatus(ctx.selectWithoutInventoryStatus());
		final InstallMultipleComponentsStep value = new InstallMultipleComponentsStep(position, name, process, withoutStatus);

		configureAppMultiComponentStep(value,
				ctx.selectByResourceTag(),
				ctx.failFast(),
				ctx.ignoreChildWarnings(),
				ctx.maxConcurrentProcesses(),
				ctx.preconditionScript(),
				ctx.actionGroup(),
				ctx.selectByComponentTag(),
				ctx.maxConcurrentComponents());

		return value;
	}

	/**
	 * Uninstall for many components pairs a version selection keyword with a with-status filter,
	 * in the same constructor order as the single-component uninstall step.
	 */
	@Override
	public UninstallMultipleComponentsStep visitUninstallMultipleComponentsStep(final UninstallMultipleComponentsStepContext ctx)
	{
		final ParseSourcePosition position = extractSourcePosition(ctx.UNINSTMULTCOMPS());
		final StepName name = visitStepName(ctx.stepName());
		final ProcessName process = visitProcess(ctx.process());
		final InventoryStatusName withStatus = visitSelectWithInventoryStatus(ctx.selectWithInventoryStatus());
		final UninstallRemovalType versionSelection = visitSelectVersions(ctx.selectVersions());
		final UninstallMultipleComponentsStep value = new UninstallMultipleComponentsStep(position, name, process, versionSelection, withStatus);

		configureAppMultiComponentStep(value,
				ctx.selectByResourceTag(),
				ctx.failFast(),
				ctx.ignoreChildWarnings(),
				ctx.maxConcurrentProcesses(),
				ctx.preconditionScript(),
				ctx.actionGroup(),
				ctx.selectByComponentTag(),
				ctx.maxConcurrentComponents());

		return value;
	}

	/**
	 * Rollback for many components reads the status filter before the rollback type, but passes
	 * the rollback type first to the constructor.
	 */
	@Override
	public RollbackMultipleComponentsStep visitRollbackMultipleComponentsStep(final RollbackMultipleComponentsStepContext ctx)
	{
		final ParseSourcePosition position = extractSourcePosition(ctx.ROLLBMULTCOMPS());
		final StepName name = visitStepName(ctx.stepName());
		final ProcessName process = visitProcess(ctx.process());
		final InventoryStatusName withStatus = visitSelectWithInventoryStatus(ctx.selectWithInventoryStatus());
		final RollbackRemovalType rollbackType = visitRollbackType(ctx.rollbackType());
		final RollbackMultipleComponentsStep value = new RollbackMultipleComponentsStep(position, name, process, rollbackType, withStatus);

		configureAppMultiComponentStep(value,
				ctx.selectByResourceTag(),
				ctx.failFast(),
				ctx.ignoreChildWarnings(),
				ctx.maxConcurrentProcesses(),
				ctx.preconditionScript(),
				ctx.actionGroup(),
				ctx.selectByComponentTag(),
				ctx.maxConcurrentComponents());

		return value;
	}

	@Override
	public Concurrency visitMaxConcurrentComponents(final MaxConcurrentComponentsContext ctx)
	{
		return visitConcurrency(ctx.concurrency());
	}

	@Override
	public ComponentTagName visitSelectByComponentTag(final SelectByComponentTagContext ctx)
	{
		return parseString(ComponentTagName::new, ctx.string());
	}

	/**
	 * A shell step becomes a plugin step with both plugin and command fixed to "Shell"; the script
	 * body and the shell clauses are translated into that plugin's named properties.
	 */
	@Override
	public PluginStep visitShellStep(final ShellStepContext ctx)
	{
		final ParseSourcePosition position = extractSourcePosition(ctx.SHELL());
		final StepName name = visitStepName(ctx.stepName());
		final PluginStep value = new PluginStep(position,
				name,
				new PluginName("Shell"),
				new PluginCommandName("Shell"));
		// The body is a labelled string, parsed like any property value, so it gets the position
		// of its own first token.
		final PropertyExpression scriptBody = parseString(PropertyExpression::new, ctx.body);
		// One empty expression instance is shared by shellInterpreter and, when no daemon clause
		// is given, outputFile.
		final PropertyExpression emptyValue = new PropertyExpression("");

		// Properties are added in a fixed order: scriptBody, directoryOffset fixed at ".",
		// shellInterpreter empty, then runAsDaemon and outputFile from the branch below.
		value.addProperty(new Property(new PropertyName("scriptBody"), scriptBody));
		value.addProperty(new Property(new PropertyName("directoryOffset"), new PropertyExpression(".")));
		value.addProperty(new Property(new PropertyName("shellInterpreter"), emptyValue));

		value.setPreconditionScript(Optional.ofNullable(ctx.preconditionScript())
				.map(this::visitPreconditionScript));

		value.setWorkingDirectory(Optional.ofNullable(ctx.workingDirectory())
				.map(this::visitWorkingDirectory));

		final PropertyName runAsDaemon = new PropertyName("runAsDaemon");
		final PropertyName outputFile = new PropertyName("outputFile");
		// With a daemon clause, runAsDaemon is "true" and outputFile is the clause's string;
		// without one, runAsDaemon is "false" and outputFile is the shared empty expression, so
		// both properties are added in either case.
		Util.ifPresentOrElse(Optional.ofNullable(ctx.runAsDaemon()).map(this::visitRunAsDaemon),
				file ->
				{
					value.addProperty(new Property(runAsDaemon, new PropertyExpression("true")));
					value.addProperty(new Property(outputFile, file));
				},
				() ->
				{
					value.addProperty(new Property(runAsDaemon, new PropertyExpression("false")));
					value.addProperty(new Property(outputFile, emptyValue));
				});

		value.setActionGroup(visitActionGroup(ctx.actionGroup()));

		return value;
	}

	@Override
	public PropertyExpression visitRunAsDaemon(final RunAsDaemonContext ctx)
	{
		return parseString(PropertyExpression::new, ctx.string());
	}

	@Override
	public StepName visitStepName(final StepNameContext ctx)
	{
		return parseString(StepName::new, ctx.string());
	}

	/**
	 * The group is always created, even when none of the three clauses is written, so every step
	 * gets an ActionGroup whose event lists are Optional.empty rather than null.
	 */
	@Override
	public ActionGroup visitActionGroup(final ActionGroupContext ctx)
	{
		final ActionGroup actionGroup = new ActionGroup();

		actionGroup.setActionsOnSuccess(Optional.ofNullable(ctx.actionOnSuccess())
				.map(this::visitActionOnSuccess));
		actionGroup.setActionsOnFailure(Optional.ofNullable(ctx.actionOnFailure())
				.map(this::visitActionOnFailure));
		actionGroup.setActionsOnComplete(Optional.ofNullable(ctx.actionOnComplete())
				.map(this::visitActionOnComplete));

		return actionGroup;
	}

	/**
	 * The limit is built from the clause's raw text, unquoted or not, by
	 * Concurrency.createFromPacString; any check of its range happens there.
	 */
	@Override
	public Concurrency visitConcurrency(final ConcurrencyContext ctx)
	{
		return Concurrency.createFromPacString(ctx.getText());
	}

	@Override
	public WorkingDirectory visitWorkingDirectory(final WorkingDirectoryContext ctx)
	{
		return parseString(WorkingDirectory::new, ctx.string());
	}

	/**
	 * Boolean.valueOf yields true only for the text "true" in any letter case; every other text,
	 * including "false", gives false.
	 */
	@Override
	public Boolean visitBool(final BoolContext ctx)
	{
		return Boolean.valueOf(ctx.getText());
	}

	/**
	 * A lock is a single string clause; the acquire and release steps below take it and nothing
	 * else besides their action group.
	 */
	@Override
	public LockExpression visitLock(final LockContext ctx)
	{
		return parseString(LockExpression::new, ctx.string());
	}

	@Override
	public AcquireLockStep visitAcquireLockStep(final AcquireLockStepContext ctx)
	{
		final ParseSourcePosition position = extractSourcePosition(ctx.ACQUIRELOCK());
		final StepName name = visitStepName(ctx.stepName());
		final LockExpression lock = visitLock(ctx.lock());
		final AcquireLockStep value = new AcquireLockStep(position, name, lock);

		value.setActionGroup(visitActionGroup(ctx.actionGroup()));

		return value;
	}

	@Override
	public ReleaseLockStep visitReleaseLockStep(final ReleaseLockStepContext ctx)
	{
		final ParseSourcePosition position = extractSourcePosition(ctx.RELEASELOCK());
		final StepName name = visitStepName(ctx.stepName());
		final LockExpression lock = visitLock(ctx.lock());
		final ReleaseLockStep value = new ReleaseLockStep(position, name, lock);

		value.setActionGroup(visitActionGroup(ctx.actionGroup()));

		return value;
	}

	/**
	 * status is a labelled subrule mapped to a FinalStatus through the keyword's exact text.
	 */
	@Override
	public SetFinalProcessStatusStep visitSetFinalProcessStatusStep(final SetFinalProcessStatusStepContext ctx)
	{
		final ParseSourcePosition position = extractSourcePosition(ctx.SETFINALPROCSTATUS());
		final StepName name = visitStepName(ctx.stepName());
		final FinalStatus status = visitFinalStatus(ctx.status);
		final SetFinalProcessStatusStep value = new SetFinalProcessStatusStep(position, name, status);

		value.setActionGroup(visitActionGroup(ctx.actionGroup()));

		return value;
	}

	/**
	 * The status here is a labelled string parsed directly with parseString, not through one of
	 * the select-status visitors, so it has no surrounding clause rule.
	 */
	@Override
	public AddInventoryStatusStep visitAddInventoryStatusStep(final AddInventoryStatusStepContext ctx)
	{
		final ParseSourcePosition position = extractSourcePosition(ctx.ADDINVSTATUS());
		final StepName name = visitStepName(ctx.stepName());
		final InventoryStatusName status = parseString(InventoryStatusName::new, ctx.status);
		final AddInventoryStatusStep value = new AddInventoryStatusStep(position, name, status);

		value.setActionGroup(visitActionGroup(ctx.actionGroup()));

		return value;
	}

	@Override
	public RemoveInventoryStatusStep visitRemoveInventoryStatusStep(final RemoveInventoryStatusStepContext ctx)
	{
		final ParseSourcePosition position = extractSourcePosition(ctx.REMINVSTATUS());
		final StepName name = visitStepName(ctx.stepName());
		final InventoryStatusName status = parseString(InventoryStatusName::new, ctx.status);
		final RemoveInventoryStatusStep value = new RemoveInventoryStatusStep(position, name, status);

		value.setActionGroup(visitActionGroup(ctx.actionGroup()));

		return value;
	}

	/**
	 * Like the rollback and uninstall selections, the enum value is found by exact keyword text;
	 * mapping and failure on unknown text belong to getForPacKeyword.
	 */
	@Override
	public FinalStatus visitFinalStatus(final FinalStatusContext ctx)
	{
		return FinalStatus.getForPacKeyword(ctx.getText());
	}

	@Override
	public UninstallRemovalType visitSelectVersions(final SelectVersionsContext ctx)
	{
		return visitUninstallSelection(ctx.uninstallSelection());
	}

	@Override
	public UninstallRemovalType visitUninstallSelection(final UninstallSelectionContext ctx)
	{
		return UninstallRemovalType.getForPacKeyword(ctx.getText());
	}

	/**
	 * The warning text is a labelled string wrapped as a Warning, positioned at its own first
	 * token.
	 */
	@Override
	public AddProcessWarningStep visitAddProcessWarningStep(final AddProcessWarningStepContext ctx)
	{
		final ParseSourcePosition position = extractSourcePosition(ctx.ADDPROCWARN());
		final StepName name = visitStepName(ctx.stepName());
		final Warning warning = parseString(Warning::new, ctx.warning);
		final AddProcessWarningStep value = new AddProcessWarningStep(position, name, warning);

		value.setActionGroup(visitActionGroup(ctx.actionGroup()));

		return value;
	}

	/**
	 * This step does not use the shared configure helpers: it reads only a resource path,
	 * ignoreChildWarnings, properties and an action group, and ignoreChildWarnings is set only
	 * when its clause is present.
	 */
	@Override
	public RunGenericProcessStep visitRunGenericProcessStep(final RunGenericProcessStepContext ctx)
	{
		final ParseSourcePosition position = extractSourcePosition(ctx.RUNGENPROC());
		final StepName name = visitStepName(ctx.stepName());
		final ProcessName process = visitProcess(ctx.process());
		final RunGenericProcessStep value = new RunGenericProcessStep(position, name, process);

		value.setResourcePath(Optional.ofNullable(ctx.resourcePath())
				.map(this::visitResourcePath));

		Optional.ofNullable(ctx.ignoreChildWarnings())
				.map(this::visitIgnoreChildWarnings)
				.ifPresent(value::setIgnoreChildWarnings);

		ctx.property().stream()
				.map(this::visitProperty)
				.forEach(value::addProperty);

		value.setActionGroup(visitActionGroup(ctx.actionGroup()));

		return value;
	}

	@Override
	public ResourcePath visitResourcePath(final ResourcePathContext ctx)
	{
		return parseString(ResourcePath::new, ctx.string());
	}

	/**
	 * Component process steps use configureAppComponentFirstOnlineStep so they also get the
	 * run-on-first-online flag; only this one reads a changed-component list selection.
	 */
	@Override
	public ApplicationRunComponentProcessStep visitApplicationRunComponentProcessStep(final ApplicationRunComponentProcessStepContext ctx)
	{
		final ParseSourcePosition position = extractSourcePosition(ctx.APPRUNCOMPPROC());
		final StepName name = visitStepName(ctx.stepName());
		final ComponentName component = visitComponent(ctx.component());
		final ProcessName process = visitProcess(ctx.process());

		final ApplicationRunComponentProcessStep value = new ApplicationRunComponentProcessStep(position, name, component, process);

		configureAppComponentFirstOnlineStep(value,
				ctx.selectByResourceTag(),
				ctx.failFast(),
				ctx.ignoreChildWarnings(),
				ctx.maxConcurrentProcesses(),
				ctx.preconditionScript(),
				ctx.property(),
				ctx.actionGroup(),
				ctx.runOnFirstOnlineResourceOnly());

		value.setByChangedComponent(Optional.ofNullable(ctx.selectByChangedComponentList())
				.map(this::visitSelectByChangedComponentList));

		return value;
	}

	/**
	 * Same shared configuration as the application component process step, without any
	 * changed-component selection.
	 */
	@Override
	public RunProcessForEachVersionStep visitRunProcessForEachVersionStep(final RunProcessForEachVersionStepContext ctx)
	{
		final ParseSourcePosition position = extractSourcePosition(ctx.RUNPROCEACHVER());
		final StepName name = visitStepName(ctx.stepName());
		final ComponentName component = visitComponent(ctx.component());
		final ProcessName process = visitProcess(ctx.process());
		final RunProcessForEachVersionStep value = new RunProcessForEachVersionStep(position, name, component, process);

		configureAppComponentFirstOnlineStep(value,
				ctx.selectByResourceTag(),
				ctx.failFast(),
				ctx.ignoreChildWarnings(),
				ctx.maxConcurrentProcesses(),
				ctx.preconditionScript(),
				ctx.property(),
				ctx.actionGroup(),
				ctx.runOnFirstOnlineResourceOnly());

		return value;
	}

	@Override
	public Boolean visitRunOnFirstOnlineResourceOnly(final RunOnFirstOnlineResourceOnlyContext ctx)
	{
		return visitBool(ctx.bool());
	}

	/**
	 * The selection mode is read first, then components are added in the order written; an empty
	 * component list yields a selection with only the mode.
	 */
	@Override
	public ChangedComponentResourceListSelection visitSelectByChangedComponentList(final SelectByChangedComponentListContext ctx)
	{
		final ChangedComponentResourceSelectionMode mode = visitSelectResourceMode(ctx.selectResourceMode());
		final ChangedComponentResourceListSelection value = new ChangedComponentResourceListSelection(mode);

		ctx.component().stream()
				.map(this::visitComponent)
				.forEach(value::addComponent);

		return value;
	}

	/**
	 * The component tag is optional; without it the selection holds only the mode.
	 */
	@Override
	public ChangedComponentResourceTagSelection visitSelectByChangedComponentTag(final SelectByChangedComponentTagContext ctx)
	{
		final ChangedComponentResourceSelectionMode mode = visitSelectResourceMode(ctx.selectResourceMode());
		final ChangedComponentResourceTagSelection value = new ChangedComponentResourceTagSelection(mode);

		value.setByComponentTag(Optional.ofNullable(ctx.selectByComponentTag())
				.map(this::visitSelectByComponentTag));

		return value;
	}

	@Override
	public ChangedComponentResourceSelectionMode visitSelectResourceMode(final SelectResourceModeContext ctx)
	{
		return ChangedComponentResourceSelectionMode.getForPacKeyword(ctx.getText());
	}

	/**
	 * Uses configureAppProcessStep directly, so this step gets no resource tag selection;
	 * properties are added after the shared options.
	 */
	@Override
	public RunGenericProcessForEachAffectedResourceStep visitRunGenericProcessForEachAffectedResource(final RunGenericProcessForEachAffectedResourceContext ctx)
	{
		final ParseSourcePosition position = extractSourcePosition(ctx.RUNGENPROCRES());
		final StepName name = visitStepName(ctx.stepName());
		final ProcessName process = visitProcess(ctx.process());
		final RunGenericProcessForEachAffectedResourceStep value = new RunGenericProcessForEachAffectedResourceStep(position, name, process);

		configureAppProcessStep(value,
				ctx.failFast(),
				ctx.ignoreChildWarnings(),
				ctx.maxConcurrentProcesses(),
				ctx.preconditionScript(),
				ctx.actionGroup());

		ctx.property().stream()
				.map(this::visitProperty)
				.forEach(value::addProperty);

		return value;
	}

	/**
	 * The multi-component helper does not handle run-on-first-online or changed-component
	 * selection, so both are applied here after it.
	 */
	@Override
	public RunOperationalProcessForMultipleComponentsStep visitRunOperationalProcessForMultipleComponents(final RunOperationalProcessForMultipleComponentsContext ctx)
	{
		final ParseSourcePosition position = extractSourcePosition(ctx.RUNOPPROCMULTI());
		final StepName name = visitStepName(ctx.stepName());
		final ProcessName process = visitProcess(ctx.process());
		final RunOperationalProcessForMultipleComponentsStep value = new RunOperationalProcessForMultipleComponentsStep(position, name, process);

		configureAppMultiComponentStep(value,
				ctx.selectByResourceTag(),
				ctx.failFast(),
				ctx.ignoreChildWarnings(),
				ctx.maxConcurrentProcesses(),
				ctx.preconditionScript(),
				ctx.actionGroup(),
				ctx.selectByComponentTag(),
				ctx.maxConcurrentComponents());

		Optional.ofNullable(ctx.runOnFirstOnlineResourceOnly())
				.map(this::visitRunOnFirstOnlineResourceOnly)
				.ifPresent(value::setRunOnFirstOnlineResourceOnly);

		value.setByChangedComponent(Optional.ofNullable(ctx.selectByChangedComponentTag())
				.map(this::visitSelectByChangedComponentTag));

		return value;
	}

	/**
	 * The approval restriction clause is required, the notification template optional, and each
	 * property definition is dispatched to its typed visitor through visitPropertyDefinition.
	 */
	@Override
	public ApplicationManualTaskStep visitApplicationManualTask(final ApplicationManualTaskContext ctx)
	{
		final ParseSourcePosition position = extractSourcePosition(ctx.APPMANUALTASK());
		final StepName name = visitStepName(ctx.stepName());
		final ApplicationManualTaskStep value = new ApplicationManualTaskStep(position, name);

		value.setApprovalRestriction(visitApplicationTaskApprovalRestriction(ctx.applicationTaskApprovalRestriction()));
		value.setNotificationTemplate(Optional.ofNullable(ctx.notificationTemplate())
				.map(this::visitNotificationTemplate));

		ctx.propertyDefinition().stream()
				.map(this::visitPropertyDefinition)
				.forEach(value::addPropertyDefinition);

		value.setActionGroup(visitActionGroup(ctx.actionGroup()));

		return value;
	}

	/**
	 * Differs from the application manual task only in allowing component role restrictions in its
	 * approval clause.
	 */
	@Override
	public ComponentManualTaskStep visitComponentManualTask(final ComponentManualTaskContext ctx)
	{
		final ParseSourcePosition position = extractSourcePosition(ctx.COMPMANUALTASK());
		final StepName name = visitStepName(ctx.stepName());
		final ComponentManualTaskStep value = new ComponentManualTaskStep(position, name);

		value.setApprovalRestriction(visitComponentTaskApprovalRestriction(ctx.componentTaskApprovalRestriction()));
		value.setNotificationTemplate(Optional.ofNullable(ctx.notificationTemplate())
				.map(this::visitNotificationTemplate));

		ctx.propertyDefinition().stream()
				.map(this::visitPropertyDefinition)
				.forEach(value::addPropertyDefinition);

		value.setActionGroup(visitActionGroup(ctx.actionGroup()));

		return value;
	}

	@Override
	public GenericManualTaskStep visitGenericManualTask(final GenericManualTaskContext ctx)
	{
		final ParseSourcePosition position = extractSourcePosition(ctx.GENMANUALTASK());
		final StepName name = visitStepName(ctx.stepName());
		final GenericManualTaskStep value = new GenericManualTaskStep(position, name);

		value.setApprovalRestriction(visitGenericTaskApprovalRestriction(ctx.genericTaskApprovalRestriction()));
		value.setNotificationTemplate(Optional.ofNullable(ctx.notificationTemplate())
				.map(this::visitNotificationTemplate));
		// commentRequired defaults to false when the clause is absent, unlike the other Boolean
		// options, which are left unset when missing.
		value.setCommentRequired(Optional.ofNullable(ctx.commentRequired())
				.map(this::visitCommentRequired)
				.orElse(false));
		value.setCommentPrompt(Optional.ofNullable(ctx.commentPrompt())
				.map(this::visitCommentPrompt));

		ctx.propertyDefinition().stream()
				.map(this::visitPropertyDefinition)
				.forEach(value::addPropertyDefinition);

		value.setActionGroup(visitActionGroup(ctx.actionGroup()));

		return value;
	}

	/**
	 * Alternatives are tested in this order, and the last branch takes the component role
	 * restriction as the remaining case without checking for it.
	 */
	@Override
	public TaskApprovalRestriction visitComponentTaskApprovalRestriction(final ComponentTaskApprovalRestrictionContext ctx)
	{
		if (ctx.ANYUSER() != null)
		{
			return new AnyUserTaskApprovalRestriction();
		}
		else if (ctx.DEPLOYUSER() != null)
		{
			return new DeployingUserTaskApprovalRestriction();
		}
		else if (ctx.applicationRoleRestriction() != null)
		{
			return visitApplicationRoleRestriction(ctx.applicationRoleRestriction());
		}
		else if (ctx.environmentRoleRestriction() != null)
		{
			return visitEnvironmentRoleRestriction(ctx.environmentRoleRestriction());
		}
		else
		{
			return visitComponentRoleRestriction(ctx.componentRoleRestriction());
		}
	}

	/**
	 * The application variant offers the same choices as the component variant except component
	 * roles, so its final branch is the environment role restriction.
	 */
	@Override
	public TaskApprovalRestriction visitApplicationTaskApprovalRestriction(final ApplicationTaskApprovalRestrictionContext ctx)
	{
		if (ctx.ANYUSER() != null)
		{
			return new AnyUserTaskApprovalRestriction();
		}
		else if (ctx.DEPLOYUSER() != null)
		{
			return new DeployingUserTaskApprovalRestriction();
		}
		else if (ctx.applicationRoleRestriction() != null)
		{
			return visitApplicationRoleRestriction(ctx.applicationRoleRestriction());
		}
		else
		{
			return visitEnvironmentRoleRestriction(ctx.environmentRoleRestriction());
		}
	}

	/**
	 * The three role visitors differ only in the RoleBasedTaskApprovalType constant; each role
	 * restriction is added in source order.
	 */
	@Override
	public RoleBasedTaskApprovalRestriction visitApplicationRoleRestriction(final ApplicationRoleRestrictionContext ctx)
	{
		final RoleBasedTaskApprovalRestriction value = new RoleBasedTaskApprovalRestriction(RoleBasedTaskApprovalType.APPLICATION);
		visitRoleRestrictionList(ctx.roleRestrictionList()).forEach(value::addRestriction);
		return value;
	}

	@Override
	public RoleBasedTaskApprovalRestriction visitEnvironmentRoleRestriction(final EnvironmentRoleRestrictionContext ctx)
	{
		final RoleBasedTaskApprovalRestriction value = new RoleBasedTaskApprovalRestriction(RoleBasedTaskApprovalType.ENVIRONMENT);
		visitRoleRestrictionList(ctx.roleRestrictionList()).forEach(value::addRestriction);
		return value;
	}

	@Override
	public RoleBasedTaskApprovalRestriction visitComponentRoleRestriction(final ComponentRoleRestrictionContext ctx)
	{
		final RoleBasedTaskApprovalRestriction value = new RoleBasedTaskApprovalRestriction(RoleBasedTaskApprovalType.COMPONENT);
		visitRoleRestrictionList(ctx.roleRestrictionList()).forEach(value::addRestriction);
		return value;
	}

	/**
	 * A generic task is approved either by the deploying user or by named users and groups; there
	 * is no role-based option here.
	 */
	@Override
	public TaskApprovalRestriction visitGenericTaskApprovalRestriction(final GenericTaskApprovalRestrictionContext ctx)
	{
		if (ctx.DEPLOYUSER() != null)
		{
			return new DeployingUserTaskApprovalRestriction();
		}
		else
		{
			return visitIdentityRestriction(ctx.identityRestriction());
		}
	}

	/**
	 * Both lists are optional; with neither written the restriction has no users or groups, and
	 * this method adds nothing to signal that.
	 */
	@Override
	public IdentityBasedTaskApprovalRestriction visitIdentityRestriction(final IdentityRestrictionContext ctx)
	{
		final IdentityBasedTaskApprovalRestriction value = new IdentityBasedTaskApprovalRestriction();

		Optional.ofNullable(ctx.userList())
				.map(this::visitUserList)
				.ifPresent(users -> users.forEach(value::addUser));

		Optional.ofNullable(ctx.groupList())
				.map(this::visitGroupList)
				.ifPresent(groups -> groups.forEach(value::addGroup));

		return value;
	}

	/**
	 * The returned Stream is lazy and single-use: names are parsed only when
	 * visitIdentityRestriction iterates it, and it cannot be iterated twice.
	 */
	@Override
	public Stream<UserName> visitUserList(final UserListContext ctx)
	{
		return ctx.userIdentity().stream()
				.map(this::visitUserIdentity);
	}

	@Override
	public Stream<GroupName> visitGroupList(final GroupListContext ctx)
	{
		return ctx.groupIdentity().stream()
				.map(this::visitGroupIdentity);
	}

	@Override
	public UserName visitUserIdentity(final UserIdentityContext ctx)
	{
		return parseString(UserName::new, ctx.string());
	}

	@Override
	public GroupName visitGroupIdentity(final GroupIdentityContext ctx)
	{
		return parseString(GroupName::new, ctx.string());
	}

	@Override
	public Boolean visitCommentRequired(final CommentRequiredContext ctx)
	{
		return visitBool(ctx.bool());
	}

	@Override
	public CommentPrompt visitCommentPrompt(final CommentPromptContext ctx)
	{
		return parseString(CommentPrompt::new, ctx.string());
	}

	/**
	 * Every property definition takes its position from the first token of its name; the options
	 * object is created only when an options clause is written.
	 */
	@Override
	public PropertyDefinition visitCheckboxPropertyDefinition(final CheckboxPropertyDefinitionContext ctx)
	{
		final PropertyName name = visitPropertyName(ctx.propertyName());
		final PropertyDefinition value = new PropertyDefinition(PropertyDefinitionType.CHECKBOX, name);

		value.setPosition(Optional.of(extractSourcePosition(ctx.propertyName().start)));
		value.setOptions(Optional.ofNullable(ctx.checkboxPropertyDefinitionOptions())
				.map(this::visitCheckboxPropertyDefinitionOptions));

		return value;
	}

	@Override
	public CheckboxPropertyDefinitionOptions visitCheckboxPropertyDefinitionOptions(final CheckboxPropertyDefinitionOptionsContext ctx)
	{
		final CheckboxPropertyDefinitionOptions value = new CheckboxPropertyDefinitionOptions();

		// visitCommonPropertyDefinitionOptions already returns an Optional, so it is passed
		// straight to setCommonOptions.
		value.setCommonOptions(visitCommonPropertyDefinitionOptions(ctx.commonPropertyDefinitionOptions()));
		Optional.ofNullable(ctx.propertyCheckboxDefault())
				.map(this::visitPropertyCheckboxDefault)
				.ifPresent(value::setDefaultValue);

		return value;
	}

	/**
	 * Each setting is read if present, and the whole result is Optional.empty when
	 * isAnySettingDefined reports none, so an options clause with no common settings leaves no
	 * common options at all.
	 */
	@Override
	public Optional<CommonPropertyDefinitionOptions> visitCommonPropertyDefinitionOptions(final CommonPropertyDefinitionOptionsContext ctx)
	{
		final CommonPropertyDefinitionOptions value = new CommonPropertyDefinitionOptions();

		value.setLabel(Optional.ofNullable(ctx.propertyLabel())
				.map(this::visitPropertyLabel));
		value.setDescription(Optional.ofNullable(ctx.propertyDescription())
				.map(this::visitPropertyDescription));
		value.setPattern(Optional.ofNullable(ctx.propertyPattern())
				.map(this::visitPropertyPattern));
		Optional.ofNullable(ctx.propertyRequired())
				.map(this::visitPropertyRequired)
				.ifPresent(value::setRequired);

		if (value.isAnySettingDefined())
		{
			return Optional.of(value);
		}
		else
		{
			return Optional.empty();
		}
	}

	/**
	 * Date-time definitions follow the same shape as checkbox ones; the default, if given, is
	 * converted to an Instant by visitPropertyDateTimeDefault.
	 */
	@Override
	public PropertyDefinition visitDateTimePropertyDefinition(final DateTimePropertyDefinitionContext ctx)
	{
		final PropertyName name = visitPropertyName(ctx.propertyName());
		final PropertyDefinition value = new PropertyDefinition(PropertyDefinitionType.DATE_TIME, name);

		value.setPosition(Optional.of(extractSourcePosition(ctx.propertyName().start)));
		value.setOptions(Optional.ofNullable(ctx.dateTimePropertyDefinitionOptions())
				.map(this::visitDateTimePropertyDefinitionOptions));

		return value;
	}

	@Override
	public DateTimePropertyDefinitionOptions visitDateTimePropertyDefinitionOptions(final DateTimePropertyDefinitionOptionsContext ctx)
	{
		final DateTimePropertyDefinitionOptions value = new DateTimePropertyDefinitionOptions();

		value.setCommonOptions(visitCommonPropertyDefinitionOptions(ctx.commonPropertyDefinitionOptions()));
		value.setDefaultValue(Optional.ofNullable(ctx.propertyDateTimeDefault())
				.map(this::visitPropertyDateTimeDefault));

		return value;
	}

	/**
	 * Options are always created for a multi-select, even with no listed values, because the
	 * listed values are its content rather than optional settings.
	 */
	@Override
	public PropertyDefinition visitMultiSelectPropertyDefinition(final MultiSelectPropertyDefinitionContext ctx)
	{
		final PropertyName name = visitPropertyName(ctx.propertyName());
		final PropertyDefinition value = new PropertyDefinition(PropertyDefinitionType.MULTI_SELECT, name);

		value.setPosition(Optional.of(extractSourcePosition(ctx.propertyName().start)));

		final MultiSelectPropertyDefinitionOptions options = new MultiSelectPropertyDefinitionOptions();
		// Values are collected with the multiple-default collector and copied into the options; a
		// value marked selected contributes to the defaults.
		ctx.selectPropertyValue().stream()
				.map(this::visitSelectPropertyValue)
				.collect(forMultipleDefaultValues())
				.copyToOptions(options);

		// flatMap unwraps the Optional that visitCommonPropertyDefinitionOptions returns, so an
		// absent or empty clause both set empty common options.
		options.setCommonOptions(Optional.ofNullable(ctx.commonPropertyDefinitionOptions())
				.flatMap(this::visitCommonPropertyDefinitionOptions));

		value.setOptions(Optional.of(options));

		return value;
	}

	@Override
	public NotificationTemplateName visitNotificationTemplate(final NotificationTemplateContext ctx)
	{
		return parseString(NotificationTemplateName::new, ctx.string());
	}

	@Override
	public Boolean visitPropertyCheckboxDefault(final PropertyCheckboxDefaultContext ctx)
	{
		return visitBool(ctx.bool());
	}

	/**
	 * A default is written either as epoch milliseconds or as an XML datetime string; whichever
	 * subrule is present decides the parser.
	 */
	@Override
	public Instant visitPropertyDateTimeDefault(final PropertyDateTimeDefaultContext ctx)
	{
		if (ctx.milliDateTime() != null)
		{
			return visitMilliDateTime(ctx.milliDateTime());
		}
		else
		{
			return visitXmlDateTime(ctx.xmlDateTime());
		}
	}

	/**
	 * Returns the last child's value, so the result is the definition built by the single typed
	 * alternative, such as a checkbox or select definition.
	 */
	@Override
	public PropertyDefinition visitPropertyDefinition(final PropertyDefinitionContext ctx)
	{
		return (PropertyDefinition) visitChildren(ctx);
	}

	@Override
	public PropertyDescription visitPropertyDescription(final PropertyDescriptionContext ctx)
	{
		return parseString(PropertyDescription::new, ctx.string());
	}

	@Override
	public PropertyLabel visitPropertyLabel(final PropertyLabelContext ctx)
	{
		return parseString(PropertyLabel::new, ctx.string());
	}

	@Override
	public PropertyPattern visitPropertyPattern(final PropertyPatternContext ctx)
	{
		return parseString(PropertyPattern::new, ctx.string());
	}

	@Override
	public Boolean visitPropertyRequired(final PropertyRequiredContext ctx)
	{
		return visitBool(ctx.bool());
	}

	@Override
	public PropertyExpression visitPropertyExpression(final PropertyExpressionContext ctx)
	{
		return parseString(PropertyExpression::new, ctx.string());
	}

	/**
	 * The resource type is optional; without it the role restriction has Optional.empty for its
	 * resource type.
	 */
	@Override
	public RoleRestriction visitRoleRestriction(final RoleRestrictionContext ctx)
	{
		final RoleName role = visitRoleName(ctx.roleName());
		final RoleRestriction value = new RoleRestriction(role);
		value.setResourceType(Optional.ofNullable(ctx.resourceTypeName()).map(this::visitResourceTypeName));
		return value;
	}

	@Override
	public Stream<RoleRestriction> visitRoleRestrictionList(final RoleRestrictionListContext ctx)
	{
		return ctx.roleRestriction().stream()
				.map(this::visitRoleRestriction);
	}

	/**
	 * Secure definitions use their own options rule whose common part has no pattern, handled by
	 * visitSecureCommonPropertyDefinitionOptions.
	 */
	@Override
	public PropertyDefinition visitSecurePropertyDefinition(final SecurePropertyDefinitionContext ctx)
	{
		final PropertyName name = visitPropertyName(ctx.propertyName());
		final PropertyDefinition value = new PropertyDefinition(PropertyDefinitionType.SECURE, name);

		value.setPosition(Optional.of(extractSourcePosition(ctx.propertyName().start)));
		value.setOptions(Optional.ofNullable(ctx.securePropertyDefinitionOptions())
				.map(this::visitSecurePropertyDefinitionOptions));

		return value;
	}

	@Override
	public PropertyDefinition visitSelectPropertyDefinition(final SelectPropertyDefinitionContext ctx)
	{
		final PropertyName name = visitPropertyName(ctx.propertyName());
		final PropertyDefinition value = new PropertyDefinition(PropertyDefinitionType.SELECT, name);

		value.setPosition(Optional.of(extractSourcePosition(ctx.propertyName().start)));

		final SelectPropertyDefinitionOptions options = new SelectPropertyDefinitionOptions();
		// The single-default collector is used here, unlike the multi-select case, so the
		// collector decides how several selected values are handled.
		ctx.selectPropertyValue().stream()
				.map(this::visitSelectPropertyValue)
				.collect(forSingleDefaultValue())
				.copyToOptions(options);

		// Unlike the multi-select case, setCommonOptions runs only when the clause is written,
		// passing the Optional returned for it, which is empty when the clause sets nothing.
		Optional.ofNullable(ctx.commonPropertyDefinitionOptions())
				.map(this::visitCommonPropertyDefinitionOptions)
				.ifPresent(options::setCommonOptions);

		value.setOptions(Optional.of(options));

		return value;
	}

	/**
	 * The position is the VALUE keyword; the label is optional, and the selected flag is true
	 * exactly when the SELECTED token is present, which the collectors use to find defaults.
	 */
	@Override
	public SelectPropertyValueNode visitSelectPropertyValue(final SelectPropertyValueContext ctx)
	{
		final ParseSourcePosition position = extractSourcePosition(ctx.VALUE());
		final SelectPropertyValue value = parseString(SelectPropertyValue::new, ctx.value);

		value.setLabel(Optional.ofNullable(ctx.label)
				.map(sctx -> parseString(PropertyLabel::new, sctx)));

		final boolean selected = ctx.SELECTED() != null;

		return new SelectPropertyValueNode(position, value, selected);
	}

	@Override
	public PropertyDefinition visitTextAreaPropertyDefinition(final TextAreaPropertyDefinitionContext ctx)
	{
		final PropertyName name = visitPropertyName(ctx.propertyName());
		final PropertyDefinition value = new PropertyDefinition(PropertyDefinitionType.TEXT_AREA, name);

		value.setPosition(Optional.of(extractSourcePosition(ctx.propertyName().start)));
		value.setOptions(Optional.ofNullable(ctx.textAreaPropertyDefinitionOptions())
				.map(this::visitTextAreaPropertyDefinitionOptions));

		return value;
	}

	@Override
	public PropertyDefinition visitTextPropertyDefinition(final TextPropertyDefinitionContext ctx)
	{
		final PropertyName name = visitPropertyName(ctx.propertyName());
		final PropertyDefinition value = new PropertyDefinition(PropertyDefinitionType.TEXT, name);

		value.setPosition(Optional.of(extractSourcePosition(ctx.propertyName().start)));
		value.setOptions(Optional.ofNullable(ctx.textPropertyDefinitionOptions())
				.map(this::visitTextPropertyDefinitionOptions));

		return value;
	}

	@Override
	public TextPropertyDefinitionOptions visitTextPropertyDefinitionOptions(final TextPropertyDefinitionOptionsContext ctx)
	{
		final TextPropertyDefinitionOptions value = new TextPropertyDefinitionOptions();

		value.setCommonOptions(visitCommonPropertyDefinitionOptions(ctx.commonPropertyDefinitionOptions()));
		value.setDefaultValue(Optional.ofNullable(ctx.propertyTextDefault())
				.map(this::visitPropertyTextDefault));

		return value;
	}

	/**
	 * Text, text-area and secure defaults all parse their expression through
	 * visitPropertyExpression, so they share one string conversion.
	 */
	@Override
	public PropertyExpression visitPropertyTextDefault(final PropertyTextDefaultContext ctx)
	{
		return visitPropertyExpression(ctx.propertyExpression());
	}

	@Override
	public TextAreaPropertyDefinitionOptions visitTextAreaPropertyDefinitionOptions(final TextAreaPropertyDefinitionOptionsContext ctx)
	{
		final TextAreaPropertyDefinitionOptions value = new TextAreaPropertyDefinitionOptions();

		value.setCommonOptions(visitCommonPropertyDefinitionOptions(ctx.commonPropertyDefinitionOptions()));
		value.setDefaultValue(Optional.ofNullable(ctx.propertyTextAreaDefault())
				.map(this::visitPropertyTextAreaDefault));

		return value;
	}

	@Override
	public PropertyExpression visitPropertyTextAreaDefault(final PropertyTextAreaDefaultContext ctx)
	{
		return visitPropertyExpression(ctx.propertyExpression());
	}

	@Override
	public SecurePropertyDefinitionOptions visitSecurePropertyDefinitionOptions(final SecurePropertyDefinitionOptionsContext ctx)
	{
		final SecurePropertyDefinitionOptions value = new SecurePropertyDefinitionOptions();

		value.setCommonOptions(visitSecureCommonPropertyDefinitionOptions(ctx.secureCommonPropertyDefinitionOptions()));
		value.setDefaultValue(Optional.ofNullable(ctx.propertySecureDefault())
				.map(this::visitPropertySecureDefault));

		return value;
	}

	@Override
	public PropertyExpression visitPropertySecureDefault(final PropertySecureDefaultContext ctx)
	{
		return visitPropertyExpression(ctx.propertyExpression());
	}

	/**
	 * The value comes from the POSITIVEINT token, and the position from that same token rather
	 * than from the rule start.
	 */
	@Override
	public Instant visitMilliDateTime(final MilliDateTimeContext ctx)
	{
		final TerminalNode valueNode = ctx.POSITIVEINT();
		final ParseSourcePosition position = extractSourcePosition(valueNode);
		return parseMilliDateTime(position, valueNode.getText());
	}

	/**
	 * The position is the first token of the string clause, and the text is passed unquoted
	 * through visitString before XML parsing.
	 */
	@Override
	public Instant visitXmlDateTime(final XmlDateTimeContext ctx)
	{
		final StringContext valueCtx = ctx.string();
		final ParseSourcePosition position = extractSourcePosition(valueCtx.start);
		return parseXmlDateTime(position, visitString(valueCtx));
	}

	@Override
	public PropertyName visitPropertyName(final PropertyNameContext ctx)
	{
		return parseString(PropertyName::new, ctx.string());
	}

	@Override
	public RoleName visitRoleName(final RoleNameContext ctx)
	{
		return parseString(RoleName::new, ctx.string());
	}

	@Override
	public ResourceTypeName visitResourceTypeName(final ResourceTypeNameContext ctx)
	{
		return parseString(ResourceTypeName::new, ctx.string());
	}

	/**
	 * Example: "1000" gives the instant one second after the epoch. Text that is not a long, or
	 * one beyond 9223372036854775807, throws NumberFormatException, which is rethrown as a
	 * SyntaxException at the token's position inside the unchecked carrier exception.
	 */
	private Instant parseMilliDateTime(final ParseSourcePosition position, final String s)
	{
		try
		{
			return Instant.ofEpochMilli(Long.parseLong(s));
		}
		catch (final NumberFormatException e)
		{
			throw new ParseExceptionCarrierException(new SyntaxException(Optional.of(position),
					"invalid millis datetime: " + e.getMessage(),
					e));
		}
	}

	/**
	 * newXMLGregorianCalendar throws IllegalArgumentException for text that is not a valid XML
	 * datetime lexical form, and that is reported as a SyntaxException at the string's position; a
	 * valid value goes through GregorianCalendar to an Instant.
	 */
	private Instant parseXmlDateTime(final ParseSourcePosition position, final String s)
	{
		try
		{
			return getXmlDatatypeFactory().newXMLGregorianCalendar(s)
					.toGregorianCalendar()
					.toInstant();
		}
		catch (final IllegalArgumentException e)
		{
			throw new ParseExceptionCarrierException(new SyntaxException(Optional.of(position),
					"invalid xml datetime: " + e.getMessage(),
					e));
		}
	}

	/**
	 * The factory is created on first use and cached in the instance field; a
	 * DatatypeConfigurationException is wrapped unchecked because the visit methods declare no
	 * checked exceptions.
	 */
	private DatatypeFactory getXmlDatatypeFactory()
	{
		try
		{
			DatatypeFactory factory = this.xmlDatatypeFactory;

			if (factory == null)
			{
				this.xmlDatatypeFactory = factory = DatatypeFactory.newInstance();
			}

			return factory;
		}
		catch (final DatatypeConfigurationException e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Converts a string clause to a typed value in one step: unquote it, then hand it to the
	 * constructor through the parser from createParser.
	 */
	private <U extends Stringish> U parseString(final Function<String, U> ctor, final StringContext ctx)
	{
		return createParser(ctor).apply(ctx);
	}

	/**
	 * The position passed along is the string context's first token, together with the constructor
	 * and the text returned by visitString.
	 */
	private <U extends Stringish> Function<StringContext, U> createParser(final Function<String, U> ctor)
	{
		return ctx -> StringParser.parseWithExceptionCarrier(extractSourcePosition(ctx.start), ctor, this.visitString(ctx));
	}

	/**
	 * ArrayDeque push and pop work at the head, so the last graph pushed is the one peek returns,
	 * giving innermost-first nesting.
	 */
	private void pushGraph(final StepGraph graph)
	{
		this.graphStack.push(graph);
	}

	private StepGraph popGraph()
	{
		return this.graphStack.pop();
	}

	/**
	 * peek returns null on an empty stack, so the two helpers below throw a NullPointerException
	 * if called outside a graph visit.
	 */
	private StepGraph getCurrentGraph()
	{
		return this.graphStack.peek();
	}

	private FinishStep getCurrentFinishStep()
	{
		return getCurrentGraph().getFinishStep();
	}

	private StartStep getCurrentStartStep()
	{
		return getCurrentGraph().getStartStep();
	}

	/**
	 * Terminal nodes are reduced to their token so both overloads build positions the same way.
	 */
	private ParseSourcePosition extractSourcePosition(final TerminalNode terminal)
	{
		return extractSourcePosition(terminal.getSymbol());
	}

	private ParseSourcePosition extractSourcePosition(final Token token)
	{
		return new ParseSourcePosition(this.sourceName,
				token.getLine(),
				token.getCharPositionInLine() + 1);
	}

	/**
	 * Used for every container that holds actions directly (join, start, event groups and switch
	 * cases), keeping their actions in source order.
	 */
	private void addActionsToStepActionContainer(final ActionContainer container, final Collection<StepActionContext> actions)
	{
		actions.stream()
				.map(this::visitStepAction)
				.forEach(container::addAction);
	}

	/**
	 * Applies the process options first, then the optional resource tag; the component and
	 * multi-component helpers both start here.
	 */
	private void configureAppProcessResourceStep(final AppProcessResourceStep step,
			final SelectByResourceTagContext selectByResourceTagContext,
			final FailFastContext failFastContext,
			final IgnoreChildWarningsContext ignoreChildWarningsContext,
			final MaxConcurrentProcessesContext maxConcurrentProcessesContext,
			final PreconditionScriptContext preconditionScriptContext,
			final ActionGroupContext actionGroupContext)
	{
		configureAppProcessStep(step,
				failFastContext,
				ignoreChildWarningsContext,
				maxConcurrentProcessesContext,
				preconditionScriptContext,
				actionGroupContext);

		step.setByResourceTag(Optional.ofNullable(selectByResourceTagContext)
				.map(this::visitSelectByResourceTag));
	}

	/**
	 * failFast, ignoreChildWarnings and the process concurrency limit are set only when written,
	 * leaving the step's defaults otherwise; the precondition is always set, empty when absent,
	 * and the action group clause is required.
	 */
	private void configureAppProcessStep(final AppProcessStep step,
			final FailFastContext failFastContext,
			final IgnoreChildWarningsContext ignoreChildWarningsContext,
			final MaxConcurrentProcessesContext maxConcurrentProcessesContext,
			final PreconditionScriptContext preconditionScriptContext,
			final ActionGroupContext actionGroupContext)
	{
		Optional.ofNullable(failFastContext)
				.map(this::visitFailFast)
				.ifPresent(step::setFailFast);

		Optional.ofNullable(ignoreChildWarningsContext)
				.map(this::visitIgnoreChildWarnings)
				.ifPresent(step::setIgnoreChildWarnings);

		Optional.ofNullable(maxConcurrentProcessesContext)
				.map(this::visitMaxConcurrentProcesses)
				.ifPresent(step::setMaxConcurrentProcesses);

		step.setPreconditionScript(Optional.ofNullable(preconditionScriptContext)
				.map(this::visitPreconditionScript));

		step.setActionGroup(visitActionGroup(actionGroupContext));
	}

	/**
	 * Extends configureAppComponentStep with the run-on-first-online flag, set only when the
	 * clause is present.
	 */
	private void configureAppComponentFirstOnlineStep(final AppComponentFirstOnlineStep step,
			final SelectByResourceTagContext selectByResourceTagContext,
			final FailFastContext failFastContext,
			final IgnoreChildWarningsContext ignoreChildWarningsContext,
			final MaxConcurrentProcessesContext maxConcurrentProcessesContext,
			final PreconditionScriptContext preconditionScriptContext,
			final List<PropertyContext> propertyContexts,
			final ActionGroupContext actionGroupContext,
			final RunOnFirstOnlineResourceOnlyContext runOnFirstOnlineResourceOnlyContext)
	{
		configureAppComponentStep(step,
				selectByResourceTagContext,
				failFastContext,
				ignoreChildWarningsContext,
				maxConcurrentProcessesContext,
				preconditionScriptContext,
				propertyContexts,
				actionGroupContext);

		Optional.ofNullable(runOnFirstOnlineResourceOnlyContext)
				.map(this::visitRunOnFirstOnlineResourceOnly)
				.ifPresent(step::setRunOnFirstOnlineResourceOnly);
	}

	/**
	 * Adds the property list after the resource-level options; callers pass an empty list when no
	 * properties are written.
	 */
	private void configureAppComponentStep(final AppComponentStep step,
			final SelectByResourceTagContext selectByResourceTagContext,
			final FailFastContext failFastContext,
			final IgnoreChildWarningsContext ignoreChildWarningsContext,
			final MaxConcurrentProcessesContext maxConcurrentProcessesContext,
			final PreconditionScriptContext preconditionScriptContext,
			final List<PropertyContext> propertyContexts,
			final ActionGroupContext actionGroupContext)
	{
		configureAppProcessResourceStep(step,
				selectByResourceTagContext,
				failFastContext,
				ignoreChildWarningsContext,
				maxConcurrentProcessesContext,
				preconditionScriptContext,
				actionGroupContext);

		propertyContexts.stream()
				.map(this::visitProperty)
				.forEach(step::addProperty);
	}

	/**
	 * The component tag is always set, empty when absent, while the component concurrency limit is
	 * set only when written; no properties are read for these steps.
	 */
	private void configureAppMultiComponentStep(final AppMultiComponentStep step,
			final SelectByResourceTagContext selectByResourceTagContext,
			final FailFastContext failFastContext,
			final IgnoreChildWarningsContext ignoreChildWarningsContext,
			final MaxConcurrentProcessesContext maxConcurrentProcessesContext,
			final PreconditionScriptContext preconditionScriptContext,
			final ActionGroupContext actionGroupContext,
			final SelectByComponentTagContext selectByComponentTagContext,
			final MaxConcurrentComponentsContext maxConcurrentComponentsContext)
	{
		configureAppProcessResourceStep(step,
				selectByResourceTagContext,
				failFastContext,
				ignoreChildWarningsContext,
				maxConcurrentProcessesContext,
				preconditionScriptContext,
				actionGroupContext);

		step.setByComponentTag(Optional.ofNullable(selectByComponentTagContext)
				.map(this::visitSelectByComponentTag));
		Optional.ofNullable(maxConcurrentComponentsContext)
				.map(this::visitMaxConcurrentComponents)
				.ifPresent(step::setMaxConcurrentComponents);
	}

	/**
	 * Reads only process, properties and action group, with no shared options.
	 */
	@Override
	public ComponentRunComponentProcessStep visitComponentRunComponentProcessStep(final ComponentRunComponentProcessStepContext ctx)
	{
		final ParseSourcePosition position = extractSourcePosition(ctx.COMPRUNCOMPPROC());
		final StepName name = visitStepName(ctx.stepName());
		final ProcessName process = visitProcess(ctx.process());
		final ComponentRunComponentProcessStep value = new ComponentRunComponentProcessStep(position, name, process);

		ctx.property().stream()
				.map(this::visitProperty)
				.forEach(value::addProperty);

		value.setActionGroup(visitActionGroup(ctx.actionGroup()));

		return value;
	}

	/**
	 * Mirrors visitCommonPropertyDefinitionOptions without a pattern setting, and likewise returns
	 * Optional.empty when no label, description or required flag is given.
	 */
	@Override
	public Optional<CommonPropertyDefinitionOptions> visitSecureCommonPropertyDefinitionOptions(final SecureCommonPropertyDefinitionOptionsContext ctx)
	{
		final CommonPropertyDefinitionOptions value = new CommonPropertyDefinitionOptions();

		value.setLabel(Optional.ofNullable(ctx.propertyLabel())
				.map(this::visitPropertyLabel));
		value.setDescription(Optional.ofNullable(ctx.propertyDescription())
				.map(this::visitPropertyDescription));
		Optional.ofNullable(ctx.propertyRequired())
				.map(this::visitPropertyRequired)
				.ifPresent(value::setRequired);

		if (value.isAnySettingDefined())
		{
			return Optional.of(value);
		}
		else
		{
			return Optional.empty();
		}
	}
}
