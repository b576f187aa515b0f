/*
 * Writes a step graph out as indented PAC text, driven by the StepGraphProcessor callbacks.
 * processStep writes each step's head line, then its clauses, properties and property definitions,
 * and then its actions unless it is a for-each step. A for-each body is written by a nested
 * instance that appends to the same StringBuilder one level deeper. After the body,
 * processStepGraphContainerEnd closes it with end and writes the container's actions. All output
 * goes through line, which puts a newline before every line but the first, and getString returns
 * what has accumulated.
 */
package ucd.pacc.decompiler;

import static java.util.stream.Collectors.joining;
import static ucd.pacc.parser.pac.PacKeywords.ANY_USER;
import static ucd.pacc.parser.pac.PacKeywords.AS;
import static ucd.pacc.parser.pac.PacKeywords.CASE;
import static ucd.pacc.parser.pac.PacKeywords.COMMAND;
import static ucd.pacc.parser.pac.PacKeywords.COMMENT_PROMPT;
import static ucd.pacc.parser.pac.PacKeywords.COMMENT_REQUIRED;
import static ucd.pacc.parser.pac.PacKeywords.COMPONENT;
import static ucd.pacc.parser.pac.PacKeywords.DEFAULT;
import static ucd.pacc.parser.pac.PacKeywords.DEPLOYING_USER;
import static ucd.pacc.parser.pac.PacKeywords.DESCRIPTION;
import static ucd.pacc.parser.pac.PacKeywords.END;
import static ucd.pacc.parser.pac.PacKeywords.EVALUATE;
import static ucd.pacc.parser.pac.PacKeywords.FAIL_FAST;
import static ucd.pacc.parser.pac.PacKeywords.FINISH;
import static ucd.pacc.parser.pac.PacKeywords.FOR;
import static ucd.pacc.parser.pac.PacKeywords.GROUP;
import static ucd.pacc.parser.pac.PacKeywords.GROUPS;
import static ucd.pacc.parser.pac.PacKeywords.IDENTITIES;
import static ucd.pacc.parser.pac.PacKeywords.IGNORE_CHILD_WARNINGS;
import static ucd.pacc.parser.pac.PacKeywords.IS;
import static ucd.pacc.parser.pac.PacKeywords.LABEL;
import static ucd.pacc.parser.pac.PacKeywords.LOCK;
import static ucd.pacc.parser.pac.PacKeywords.MAX_CONCURRENT_AGENTS;
import static ucd.pacc.parser.pac.PacKeywords.MAX_CONCURRENT_COMPONENTS;
import static ucd.pacc.parser.pac.PacKeywords.MAX_CONCURRENT_PROCESSES;
import static ucd.pacc.parser.pac.PacKeywords.MAX_CONCURRENT_TAGS;
import static ucd.pacc.parser.pac.PacKeywords.MILLIS;
import static ucd.pacc.parser.pac.PacKeywords.NOTIFICATION_TEMPLATE;
import static ucd.pacc.parser.pac.PacKeywords.ON;
import static ucd.pacc.parser.pac.PacKeywords.PATTERN;
import static ucd.pacc.parser.pac.PacKeywords.PLUGIN;
import static ucd.pacc.parser.pac.PacKeywords.PRECONDITION_SCRIPT;
import static ucd.pacc.parser.pac.PacKeywords.PROCESS;
import static ucd.pacc.parser.pac.PacKeywords.PROPERTY;
import static ucd.pacc.parser.pac.PacKeywords.PROPERTY_DEFINITION;
import static ucd.pacc.parser.pac.PacKeywords.REQUIRED;
import static ucd.pacc.parser.pac.PacKeywords.RESOURCE_PATH;
import static ucd.pacc.parser.pac.PacKeywords.RESTRICT_APPROVAL_TO;
import static ucd.pacc.parser.pac.PacKeywords.ROLE;
import static ucd.pacc.parser.pac.PacKeywords.RUN_ON_FIRST_ONLINE_RESOURCE_ONLY;
import static ucd.pacc.parser.pac.PacKeywords.SELECTED;
import static ucd.pacc.parser.pac.PacKeywords.SELECT_COMPONENTS_BY_TAG;
import static ucd.pacc.parser.pac.PacKeywords.SELECT_RESOURCES;
import static ucd.pacc.parser.pac.PacKeywords.SELECT_RESOURCES_BY_CHANGED_COMPONENT_LIST;
import static ucd.pacc.parser.pac.PacKeywords.SELECT_RESOURCES_BY_CHANGED_COMPONENT_TAG;
import static ucd.pacc.parser.pac.PacKeywords.SELECT_RESOURCES_BY_TAG;
import static ucd.pacc.parser.pac.PacKeywords.STATUS;
import static ucd.pacc.parser.pac.PacKeywords.STEP;
import static ucd.pacc.parser.pac.PacKeywords.TAG;
import static ucd.pacc.parser.pac.PacKeywords.TRUE;
import static ucd.pacc.parser.pac.PacKeywords.USER;
import static ucd.pacc.parser.pac.PacKeywords.USERS;
import static ucd.pacc.parser.pac.PacKeywords.VALUE;
import static ucd.pacc.parser.pac.PacKeywords.WITH;
import static ucd.pacc.parser.pac.PacKeywords.WORKING_DIRECTORY;
import static ucd.pacc.parser.pac.PacKeywords.XML;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import ucd.pacc.model.AbstractManualTaskStep;
import ucd.pacc.model.AcquireLockStep;
import ucd.pacc.model.ActionContainer;
import ucd.pacc.model.ActionGroup;
import ucd.pacc.model.ActionGroupContainer;
import ucd.pacc.model.ActionView;
import ucd.pacc.model.ActionsOnEvent;
import ucd.pacc.model.AddInventoryStatusStep;
import ucd.pacc.model.AddProcessWarningStep;
import ucd.pacc.model.AnyUserTaskApprovalRestriction;
import ucd.pacc.model.AppProcessStep;
import ucd.pacc.model.AppRemovalProcessStep;
import ucd.pacc.model.ApplicationRunComponentProcessStep;
import ucd.pacc.model.CheckboxPropertyDefinitionOptions;
import ucd.pacc.model.ComponentRunComponentProcessStep;
import ucd.pacc.model.ComponentStep;
import ucd.pacc.model.DateTimePropertyDefinitionOptions;
import ucd.pacc.model.DeployingUserTaskApprovalRestriction;
import ucd.pacc.model.FinishStep;
import ucd.pacc.model.ForEachAgentStep;
import ucd.pacc.model.ForEachResourceTagStep;
import ucd.pacc.model.GenericManualTaskStep;
import ucd.pacc.model.IdentityBasedTaskApprovalRestriction;
import ucd.pacc.model.InventoryStep;
import ucd.pacc.model.MultiComponentStep;
import ucd.pacc.model.MultiSelectPropertyDefinitionOptions;
import ucd.pacc.model.MultiValuedPropertyDefinitionOptions;
import ucd.pacc.model.PluginStep;
import ucd.pacc.model.Property;
import ucd.pacc.model.PropertyContainer;
import ucd.pacc.model.PropertyDefinition;
import ucd.pacc.model.PropertyDefinitionContainer;
import ucd.pacc.model.PropertyDefinitionOptions;
import ucd.pacc.model.PropertyExpressionPropertyDefinitionOptions;
import ucd.pacc.model.ReleaseLockStep;
import ucd.pacc.model.RemoveInventoryStatusStep;
import ucd.pacc.model.ResourceStep;
import ucd.pacc.model.RoleBasedTaskApprovalRestriction;
import ucd.pacc.model.RunGenericProcessStep;
import ucd.pacc.model.RunOnFirstOnlineResourceOnlyStep;
import ucd.pacc.model.RunOperationalProcessForMultipleComponentsStep;
import ucd.pacc.model.SelectPropertyDefinitionOptions;
import ucd.pacc.model.SelectPropertyValue;
import ucd.pacc.model.SetFinalProcessStatusStep;
import ucd.pacc.model.StartStep;
import ucd.pacc.model.Step;
import ucd.pacc.model.StepAction;
import ucd.pacc.model.StepActionFinish;
import ucd.pacc.model.StepGraphContainer;
import ucd.pacc.model.Stringish;
import ucd.pacc.model.SwitchStep;
import ucd.pacc.model.TaskApprovalRestriction;
import ucd.pacc.util.StepGraphProcessor;
import ucd.pacc.util.Util;

/**
 * Writes a step graph as PAC text in the forms that the grammar reads, so that parsing the text
 * gives the same model again. Steps keep the graph's order, each clause on its own line under its
 * step. Every string goes out double-quoted and escaped: a bare word could be a keyword, and an
 * escaped string holds no line break, so a value never spills over the layout. Clauses whose value
 * is the model's default (an empty optional, a false flag) are left out.
 */
public class GraphPacBuilder extends StepGraphProcessor<GraphPacBuilder> {

  /**
   * One indentation level is four spaces.
   */
  private static final String INDENT = "    ";

  /**
   * Shared with the nested instances, which write each for-each body in place, between its
   * step's head and its end.
   */
  private final StringBuilder text;
  /**
   * Indentation of this graph's steps: 0 at top level, 1 in a for-each body.
   */
  private final int level;

  /**
   * A top-level builder starts with empty text at level 0.
   */
  public GraphPacBuilder() {
    this(new StringBuilder(), 0);
  }

  /**
   * Only createNestedInstance passes in an existing StringBuilder, so every instance of one run
   * writes into the same text.
   */
  private GraphPacBuilder(StringBuilder text, int level) {
    this.text = text;
    this.level = level;
  }

  /**
   * The whole process, without a trailing newline.
   */
  public String getString() {
    checkExecuted();
    return text.toString();
  }

  @Override
  protected GraphPacBuilder createNestedInstance() {
    // Body step heads sit at the container's clause depth, and their clauses one level deeper. A
    // top-level for-each has its head at 0 and its tags at 1, while its body steps sit at 1 with
    // their clauses at 2.
    return new GraphPacBuilder(text, level + 1);
  }

  @Override
  protected void processStep(Step step) {
    // The finish step has no text of its own: actions reach it through the finish keyword.
    if (step instanceof FinishStep) {
      // Returning before the blank line as well means a skipped finish step leaves no gap.
      return;
    }
    // A blank line sets top-level steps apart; the steps of a body stay together.
    if (level == 0 && text.length() > 0) {
      // line adds its own newline, so this second one makes an empty line. The length check keeps
      // the text from starting with one.
      text.append('\n');
    }
    if (step instanceof StartStep) {
      // The start step is written by keyword alone, with no name.
      line(level, step.getPacStepKeyword());
    } else if (step instanceof AddProcessWarningStep) {
      // The warning is the one value without a keyword, so it follows the name.
      line(level, step.getPacStepKeyword() + " " + step.getName().quote() + " "
          + ((AddProcessWarningStep) step).getWarning().quote());
    } else {
      line(level, step.getPacStepKeyword() + " " + step.getName().quote());
    }

    // The blocks follow in this order: clauses, properties, property definitions, actions.
    writeClauses(step);

    if (step instanceof PropertyContainer) {
      for (Property property : ((PropertyContainer) step).getProperties()) {
        // Each property reads as the property keyword, the quoted name, IS and the quoted
        // expression.
        clause(PROPERTY, property.getName().quote() + " " + IS + " " + property.getExpression().quote());
      }
    }
    if (step instanceof PropertyDefinitionContainer) {
      ((PropertyDefinitionContainer) step).getPropertyDefinitions().forEach(this::writePropertyDefinition);
    }
    // A for-each step's action group acts in this graph but follows the body's end; see
    // processStepGraphContainerEnd.
    if (step instanceof ActionGroupContainer && !(step instanceof StepGraphContainer)) {
      // Other steps with actions write them straight after their own lines, one level in.
      writeActionGroup(((ActionGroupContainer) step).getActionGroup());
    }
  }

  @Override
  protected void processStepGraphContainerEnd(GraphPacBuilder nestedInstance, StepGraphContainer container) {
    // end sits at level+1, in line with the body's step heads, and the container's actions follow
    // at the same depth. The cast expects every graph container to hold an action group as well.
    line(level + 1, END);
    writeActionGroup(((ActionGroupContainer) container).getActionGroup());
  }

  /**
   * The clauses between a step's name and its properties, in the grammar's order.
   */
  private void writeClauses(Step step) {
    if (step instanceof ActionContainer) {
      // start and join: their actions have no keyword before them.
      String startedSteps = actions((ActionContainer) step);
      if (!startedSteps.isEmpty()) {
        // The line is skipped when there is nothing to write, which avoids a line holding only
        // indentation.
        line(level + 1, startedSteps);
      }
    } else if (step instanceof SwitchStep) {
      SwitchStep switchStep = (SwitchStep) step;
      clause(EVALUATE, switchStep.getExpression().quote());
      for (SwitchStep.SwitchStepMatchCase matchCase : switchStep.getMatchCases()) {
        // Each case takes one line: the case keyword, the quoted match value and then its actions.
        clause(CASE, matchCase.getMatch().quote() + " " + actions(matchCase));
      }
      switchStep.getDefaultCase().ifPresent(defaultCase -> clause(DEFAULT, actions(defaultCase)));
    } else if (step instanceof AppProcessStep) {
      writeAppProcessClauses((AppProcessStep) step);
    } else if (step instanceof PluginStep) {
      PluginStep plugin = (PluginStep) step;
      clause(PLUGIN, plugin.getPlugin().quote());
      clause(COMMAND, plugin.getCommand().quote());
      optionalClause(PRECONDITION_SCRIPT, plugin.getPreconditionScript());
      optionalClause(WORKING_DIRECTORY, plugin.getWorkingDirectory());
    } else if (step instanceof RunGenericProcessStep) {
      RunGenericProcessStep run = (RunGenericProcessStep) step;
      clause(PROCESS, run.getProcess().quote());
      optionalClause(RESOURCE_PATH, run.getResourcePath());
      flag(IGNORE_CHILD_WARNINGS, run.isIgnoreChildWarnings());
    } else if (step instanceof ComponentRunComponentProcessStep) {
      clause(PROCESS, ((ComponentRunComponentProcessStep) step).getProcess().quote());
    } else if (step instanceof AcquireLockStep) {
      clause(LOCK, ((AcquireLockStep) step).getLock().quote());
    } else if (step instanceof ReleaseLockStep) {
      clause(LOCK, ((ReleaseLockStep) step).getLock().quote());
    } else if (step instanceof SetFinalProcessStatusStep) {
      // The final status is written as an unquoted keyword, while the inventory statuses below are
      // quoted strings.
      clause(STATUS, ((SetFinalProcessStatusStep) step).getStatus().getPacKeyword());
    } else if (step instanceof AddInventoryStatusStep) {
      clause(STATUS, ((AddInventoryStatusStep) step).getStatus().quote());
    } else if (step instanceof RemoveInventoryStatusStep) {
      clause(STATUS, ((RemoveInventoryStatusStep) step).getStatus().quote());
    } else if (step instanceof AbstractManualTaskStep) {
      writeManualTaskClauses((AbstractManualTaskStep) step);
    } else if (step instanceof ForEachResourceTagStep) {
      ForEachResourceTagStep forEach = (ForEachResourceTagStep) step;
      forEach.getTags().forEach(tag -> clause(TAG, tag.quote()));
      // The limit is always written, whatever its value; the same holds for agents below.
      clause(MAX_CONCURRENT_TAGS, forEach.getMaxConcurrentTags().toString());
    } else if (step instanceof ForEachAgentStep) {
      ForEachAgentStep forEach = (ForEachAgentStep) step;
      forEach.getTags().forEach(tag -> clause(TAG, tag.quote()));
      clause(MAX_CONCURRENT_AGENTS, forEach.getMaxConcurrentAgents().toString());
    }
  }

  /**
   * The application-process steps share their clauses, each kind taking those of the model
   * interfaces it implements; the layering is the one PacTransformVisitor configures.
   */
  private void writeAppProcessClauses(AppProcessStep step) {
    // Each check stands alone, so a step that implements several interfaces gets all their
    // clauses, in this method's fixed order.
    if (step instanceof ComponentStep) {
      clause(COMPONENT, ((ComponentStep) step).getComponent().quote());
    }
    clause(PROCESS, step.getProcess().quote());
    if (step instanceof AppRemovalProcessStep) {
      AppRemovalProcessStep<?> removal = (AppRemovalProcessStep<?>) step;
      // Both the clause keyword and its value come from the removal step.
      clause(removal.getPacRemovalTypeKeyword(), removal.getRemovalType().getPacKeyword());
    }
    if (step instanceof InventoryStep) {
      InventoryStep inventory = (InventoryStep) step;
      clause(inventory.getPacTargetInventoryStatusKeyword(), inventory.getTargetInventoryStatus().quote());
    }
    if (step instanceof ResourceStep) {
      optionalClause(SELECT_RESOURCES_BY_TAG, ((ResourceStep) step).getByResourceTag());
    }
    if (step instanceof ApplicationRunComponentProcessStep) {
      ((ApplicationRunComponentProcessStep) step).getByChangedComponent().ifPresent(selection -> clause(
          SELECT_RESOURCES_BY_CHANGED_COMPONENT_LIST,
          SELECT_RESOURCES + " " + selection.getMode().getPacKeyword()
              + each(COMPONENT, selection.getComponents().stream())));
    }
    if (step instanceof MultiComponentStep) {
      MultiComponentStep multi = (MultiComponentStep) step;
      optionalClause(SELECT_COMPONENTS_BY_TAG, multi.getByComponentTag());
      clause(MAX_CONCURRENT_COMPONENTS, multi.getMaxConcurrentComponents().toString());
    }
    if (step instanceof RunOperationalProcessForMultipleComponentsStep) {
      ((RunOperationalProcessForMultipleComponentsStep) step).getByChangedComponent().ifPresent(selection -> clause(
          SELECT_RESOURCES_BY_CHANGED_COMPONENT_TAG,
          SELECT_RESOURCES + " " + selection.getMode().getPacKeyword()
              + each(SELECT_COMPONENTS_BY_TAG, selection.getByComponentTag().stream())));
    }
    // Flags are written only when true, while the process limit below is always written.
    flag(FAIL_FAST, step.isFailFast());
    flag(IGNORE_CHILD_WARNINGS, step.isIgnoreChildWarnings());
    clause(MAX_CONCURRENT_PROCESSES, step.getMaxConcurrentProcesses().toString());
    if (step instanceof RunOnFirstOnlineResourceOnlyStep) {
      flag(RUN_ON_FIRST_ONLINE_RESOURCE_ONLY,
          ((RunOnFirstOnlineResourceOnlyStep) step).isRunOnFirstOnlineResourceOnly());
    }
    optionalClause(PRECONDITION_SCRIPT, step.getPreconditionScript());
  }

  private void writeManualTaskClauses(AbstractManualTaskStep step) {
    // Always written: the grammar requires the clause, even for the model's any-user default.
    clause(RESTRICT_APPROVAL_TO, approvalRestriction(step.getApprovalRestriction()));
    optionalClause(NOTIFICATION_TEMPLATE, step.getNotificationTemplate());
    if (step instanceof GenericManualTaskStep) {
      GenericManualTaskStep generic = (GenericManualTaskStep) step;
      flag(COMMENT_REQUIRED, generic.isCommentRequired());
      optionalClause(COMMENT_PROMPT, generic.getCommentPrompt());
    }
  }

  private static String approvalRestriction(TaskApprovalRestriction restriction) {
    if (restriction instanceof AnyUserTaskApprovalRestriction) {
      return ANY_USER;
    } else if (restriction instanceof DeployingUserTaskApprovalRestriction) {
      return DEPLOYING_USER;
    } else if (restriction instanceof RoleBasedTaskApprovalRestriction) {
      RoleBasedTaskApprovalRestriction roles = (RoleBasedTaskApprovalRestriction) restriction;
      // The role keyword is followed by one role part for each restriction. A part gets a for part
      // only when a resource type is set.
      return roles.getPacKeyword() + roles.getRestrictions().stream()
          .map(r -> " " + ROLE + " " + r.getRole().quote()
              + r.getResourceType().map(t -> " " + FOR + " " + t.quote()).orElse(""))
          .collect(joining());
    } else {
      // Any restriction type not matched above reaches this cast and throws ClassCastException.
      IdentityBasedTaskApprovalRestriction identities = (IdentityBasedTaskApprovalRestriction) restriction;
      // Each list is written only when it has members: the grammar wants at least one after its
      // keyword.
      String users = each(USER, identities.getUsers().stream());
      String groups = each(GROUP, identities.getGroups().stream());
      // With users "a" and "b" and no groups, this gives the identities keyword, the users
      // keyword, then the user keyword before "a" and again before "b". With both lists empty it
      // is the identities keyword alone.
      return IDENTITIES + (users.isEmpty() ? "" : " " + USERS + users)
          + (groups.isEmpty() ? "" : " " + GROUPS + groups);
    }
  }

  /**
   * The definition's options go on the lines under it. Options that are present but set nothing
   * still get their keyword, since `as text with` reads back as options and `as text` as none.
   */
  private void writePropertyDefinition(PropertyDefinition definition) {
    String head = PROPERTY_DEFINITION + " " + definition.getName().quote() + " " + AS + " "
        + definition.getPacKeyword();
    Optional<PropertyDefinitionOptions> maybeOptions = definition.getOptions();
    if (maybeOptions.isEmpty()) {
      // Without options the head stands alone and nothing else is written.
      line(level + 1, head);
      return;
    }
    PropertyDefinitionOptions options = maybeOptions.get();
    if (options instanceof MultiValuedPropertyDefinitionOptions) {
      // select and multi-select: the values under "of", then the common options on one "with"
      // line, which the grammar puts after the values.
      List<SelectPropertyValue> values = ((MultiValuedPropertyDefinitionOptions) options).getValues();
      // The options keyword is added only when values follow it.
      line(level + 1, values.isEmpty() ? head : head + " " + definition.getPacOptionsKeyword());
      // Multi-valued options that are not select are taken as multi-select, which holds a list of
      // defaults rather than a single one.
      DefaultValueSelector selector = options instanceof SelectPropertyDefinitionOptions
          ? new DefaultValueSelector(((SelectPropertyDefinitionOptions) options).getDefaultValue())
          : new DefaultValueSelector(((MultiSelectPropertyDefinitionOptions) options).getDefaultValues());
      for (SelectPropertyValue value : values) {
        SelectPropertyValueWithSelectedFlag flagged =
            selector.selectIfDefault(new SelectPropertyValueWithSelectedFlag(value));
        // A value flagged by the selector gets the selected keyword after its optional label.
        line(level + 2, VALUE + " " + value.quote()
            + value.getLabel().map(l -> " " + LABEL + " " + l.quote()).orElse("")
            + (flagged.isSelected() ? " " + SELECTED : ""));
      }
      List<String> common = commonOptions(options);
      if (!common.isEmpty()) {
        // The common options share one line at level+2, after the last value.
        line(level + 2, WITH + " " + String.join(" ", common));
      }
      return;
    }
    // Here the options keyword is always added, even when no line follows it.
    line(level + 1, head + " " + definition.getPacOptionsKeyword());
    // commonOptions returns a new list, so the defaults can be appended to it.
    List<String> lines = commonOptions(options);
    if (options instanceof PropertyExpressionPropertyDefinitionOptions) {
      ((PropertyExpressionPropertyDefinitionOptions) options).getDefaultValue()
          .ifPresent(v -> lines.add(DEFAULT + " " + v.quote()));
    } else if (options instanceof CheckboxPropertyDefinitionOptions) {
      // A false default is the absence of this line.
      if (((CheckboxPropertyDefinitionOptions) options).getDefaultValue()) {
        lines.add(DEFAULT + " " + TRUE);
      }
    } else if (options instanceof DateTimePropertyDefinitionOptions) {
      ((DateTimePropertyDefinitionOptions) options).getDefaultValue()
          .ifPresent(instant -> lines.add(DEFAULT + " " + dateTime(instant)));
    }
    // Every option, defaults included, goes on its own line at level+2.
    lines.forEach(l -> line(level + 2, l));
  }

  private static List<String> commonOptions(PropertyDefinitionOptions options) {
    List<String> common = new ArrayList<>();
    // The order is label, description, pattern, then required, and required is written only when
    // true.
    options.getLabel().ifPresent(l -> common.add(LABEL + " " + l.quote()));
    options.getDescription().ifPresent(d -> common.add(DESCRIPTION + " " + d.quote()));
    options.getPattern().ifPresent(p -> common.add(PATTERN + " " + p.quote()));
    if (options.isRequired()) {
      common.add(REQUIRED + " " + TRUE);
    }
    return common;
  }

  /**
   * Milliseconds are exact, but the grammar takes only a positive number there, so an instant at
   * or before the epoch goes out in the XML form (Instant.toString ends in Z, so the reader's time
   * zone plays no part).
   */
  private static String dateTime(Instant instant) {
    long millis = instant.toEpochMilli();
    // One second after the epoch gives the millis keyword and 1000. The epoch itself gives the XML
    // keyword and "1970-01-01T00:00:00Z".
    return millis > 0 ? MILLIS + " " + millis : XML + " " + Util.quote(instant.toString());
  }

  private void writeActionGroup(ActionGroup group) {
    // Event order is the grammar's: success, failure, complete.
    for (ActionsOnEvent.Event event : ActionsOnEvent.Event.values()) {
      // An event with no actions gets no line.
      event.selectFromGroup(group).ifPresent(
          onEvent -> clause(ON, event.getPacKeyword() + " " + actions(onEvent)));
    }
  }

  /**
   * A finish action is written by keyword, not by the finish step's name: in a for-each body the
   * keyword means the body's own finish, which is the step the action holds.
   */
  private static String actions(ActionView view) {
    // Actions are joined by single spaces; an empty view gives "".
    return view.getActionStream().map(GraphPacBuilder::action).collect(joining(" "));
  }

  private static String action(StepAction action) {
    // A target named deploy gives the step keyword followed by "deploy", quoted.
    return action instanceof StepActionFinish ? FINISH : STEP + " " + action.getTarget().quote();
  }

  /**
   * A repeated clause on one line, each value after its own keyword; empty for no values.
   */
  private static String each(String keyword, Stream<? extends Stringish> values) {
    // Each part starts with a space so that it can follow other text directly. For keyword K,
    // values "a" and "b" give ' K "a" K "b"'.
    return values.map(v -> " " + keyword + " " + v.quote()).collect(joining());
  }

  private void flag(String keyword, boolean value) {
    // A false flag writes nothing.
    if (value) {
      clause(keyword, TRUE);
    }
  }

  private void optionalClause(String keyword, Optional<? extends Stringish> value) {
    // An empty value writes nothing.
    value.ifPresent(v -> clause(keyword, v.quote()));
  }

  /**
   * A line under the step being written.
   */
  private void clause(String keyword, String value) {
    // Clauses sit one level below the step they belong to.
    line(level + 1, keyword + " " + value);
  }

  private void line(int indentation, String line) {
    // The newline goes before each line, not after it, so the first line has none in front and the
    // text never ends in one.
    if (text.length() > 0) {
      text.append('\n');
    }
    text.append(INDENT.repeat(indentation)).append(line);
  }

}
