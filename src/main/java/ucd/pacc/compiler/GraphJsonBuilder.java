/*
 * Turns a step graph into a JSON-P object of child activities and edges, driven by the
 * StepGraphProcessor callbacks. processStepGraphStart fixes every step's JSON name and opens fresh
 * children and edges arrays. For each step, processStep writes its outgoing edges and builds its
 * activity. A for-each container's activity then receives the finished JSON of a nested instance
 * in processStepGraphContainerEnd, and processStepEnd appends the activity to the children.
 * processStepGraphEnd assembles the graph object, which the parent instance or getJson reads. The
 * name map, the arrays and the pending activity belong to one instance, so a nested graph is named
 * and built apart from the graph around it.
 */
package ucd.pacc.compiler;

import static java.util.Objects.requireNonNull;
import static java.util.stream.Collectors.joining;

import java.time.Instant;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.spi.JsonProvider;

import ucd.pacc.model.AbstractManualTaskStep;
import ucd.pacc.model.AcquireLockStep;
import ucd.pacc.model.ActionContainer;
import ucd.pacc.model.ActionGroupStep;
import ucd.pacc.model.ActionStep;
import ucd.pacc.model.ActionsOnEvent;
import ucd.pacc.model.AddInventoryStatusStep;
import ucd.pacc.model.AddProcessWarningStep;
import ucd.pacc.model.AppComponentStep;
import ucd.pacc.model.AppMultiComponentInventoryStep;
import ucd.pacc.model.AppMultiComponentStep;
import ucd.pacc.model.AppProcessStep;
import ucd.pacc.model.AppRemovalProcessStep;
import ucd.pacc.model.ApplicationRunComponentProcessStep;
import ucd.pacc.model.ChangedComponentResourceListSelection;
import ucd.pacc.model.ChangedComponentResourceTagSelection;
import ucd.pacc.model.CheckboxPropertyDefinitionOptions;
import ucd.pacc.model.ComponentRunComponentProcessStep;
import ucd.pacc.model.Concurrency;
import ucd.pacc.model.DateTimePropertyDefinitionOptions;
import ucd.pacc.model.DeployingUserTaskApprovalRestriction;
import ucd.pacc.model.FinishStep;
import ucd.pacc.model.ForEachAgentStep;
import ucd.pacc.model.ForEachResourceTagStep;
import ucd.pacc.model.GenericManualTaskStep;
import ucd.pacc.model.IdentityBasedTaskApprovalRestriction;
import ucd.pacc.model.InventoryStep;
import ucd.pacc.model.JoinStep;
import ucd.pacc.model.JsonSpecialActivityStep;
import ucd.pacc.model.MultiSelectPropertyDefinitionOptions;
import ucd.pacc.model.MultiValuedPropertyDefinitionOptions;
import ucd.pacc.model.PluginStep;
import ucd.pacc.model.PropertyContainer;
import ucd.pacc.model.PropertyDefinition;
import ucd.pacc.model.PropertyDefinitionOptions;
import ucd.pacc.model.PropertyExpressionPropertyDefinitionOptions;
import ucd.pacc.model.ReleaseLockStep;
import ucd.pacc.model.RemoveInventoryStatusStep;
import ucd.pacc.model.ResourceStep;
import ucd.pacc.model.ResourceTagName;
import ucd.pacc.model.RoleBasedTaskApprovalRestriction;
import ucd.pacc.model.RunGenericProcessForEachAffectedResourceStep;
import ucd.pacc.model.RunGenericProcessStep;
import ucd.pacc.model.RunOnFirstOnlineResourceOnlyStep;
import ucd.pacc.model.RunOperationalProcessForMultipleComponentsStep;
import ucd.pacc.model.SelectPropertyDefinitionOptions;
import ucd.pacc.model.SetFinalProcessStatusStep;
import ucd.pacc.model.StartStep;
import ucd.pacc.model.Step;
import ucd.pacc.model.StepAction;
import ucd.pacc.model.StepGraph;
import ucd.pacc.model.StepGraphContainer;
import ucd.pacc.model.StepName;
import ucd.pacc.model.Stringish;
import ucd.pacc.model.SwitchStep;
import ucd.pacc.model.TaskApprovalRestriction;
import ucd.pacc.parser.NoSuchStepException;
import ucd.pacc.parser.ParseException;
import ucd.pacc.util.StepGraphProcessor;

/**
 * Builds the process graph object, {"type":"graph","children":[...],"edges":[...]}, in the form
 * that parser.json.JsonParser reads back into the same model. Each step becomes one child
 * activity and each of its actions one edge; a for-each graph is built by a nested instance and
 * becomes the single child of its container's activity.
 */
public class GraphJsonBuilder extends StepGraphProcessor<GraphJsonBuilder> {

  /**
   * One provider is looked up once and shared by all instances. It creates every builder,
   * including those made by the static helpers below.
   */
  private static final JsonProvider JSON = JsonProvider.provider();

  private Optional<String> comment = Optional.empty();

  /**
   * The name each step is written under, by step name. Edges refer to these names, while actions
   * hold step names.
   */
  private final Map<StepName, String> jsonNames = new HashMap<>();

  /**
   * Both stay null until processStepGraphStart creates them, so processStep and
   * processStepGraphEnd need that call first. Every graph start replaces them with new, empty
   * builders.
   */
  private JsonArrayBuilder children;
  private JsonArrayBuilder edges;

  /**
   * The activity of the step being processed; empty for the start step, which is no child. It is
   * added to the children only in processStepEnd, after a container has received its graph.
   */
  private Optional<JsonObjectBuilder> activity = Optional.empty();

  /**
   * Set only at the end of processStepGraphEnd and null until then. A parent reads it straight
   * from the nested instance in processStepGraphContainerEnd, without the check that getJson
   * makes.
   */
  private JsonObject json;

  /**
   * The comment goes on the graph object; nested graphs never carry one.
   */
  public void setComment(Optional<String> comment) {
    // requireNonNull throws NullPointerException for a null Optional; pass Optional.empty() to
    // drop the comment.
    this.comment = requireNonNull(comment);
  }

  public JsonObject getJson() {
    // json exists only once the whole graph has been processed, so the check comes before the
    // read.
    checkExecuted();
    return json;
  }

  @Override
  protected GraphJsonBuilder createNestedInstance() {
    // A fresh instance starts with an empty name map and no comment. Names in a for-each body are
    // therefore assigned against the body's steps only, and edges there can reach only steps of
    // the body.
    return new GraphJsonBuilder();
  }

  /**
   * An application-process step is written as iterators around the step, and the reader takes the
   * outer object's name as its anchor. A step read that way keeps its anchor; one whose anchor is
   * its name (every PAC step) is named by its prefix and the first number that is no anchor in the
   * graph, e.g. "install-component-1", since anchors share one namespace with the names of the
   * other steps.
   */
  @Override
  protected void processStepGraphStart(StepGraph graph) {
    // Every anchor is collected before any name is generated, so a generated name can't collide
    // with the anchor of a step that comes later in the list.
    Set<StepName> anchors = new HashSet<>();
    graph.getSteps().forEach(step -> anchors.add(step.getAnchor()));
    for (Step step : graph.getSteps()) {
      // Other steps are written under their model name. An application-process step is written
      // under its anchor, which for a step read from JSON is the outer object's name.
      StepName jsonName = step instanceof AppProcessStep ? step.getAnchor() : step.getName();
      // An anchor equal to the name marks a step with no anchor of its own, and only such steps
      // get a generated name.
      if (step instanceof AppProcessStep && jsonName.equals(step.getName())) {
        String prefix = ((AppProcessStep)step).getJsonNamePrefix();
        int n = 0;
        do {
          // The pre-increment starts numbering at 1. With the prefix "install-component" and
          // "install-component-1" already taken as an anchor, n=1 fails the add and n=2 gives
          // "install-component-2". The add also reserves that name, so the next PAC step with the
          // same prefix skips 1 and 2 and gets 3.
          jsonName = new StepName(prefix + "-" + ++n);
        } while (!anchors.add(jsonName));
      }
      // Keyed by the model name, because actions and the step itself refer to steps by that name.
      // A later step with the same model name replaces the earlier entry.
      jsonNames.put(step.getName(), jsonName.getValue());
    }
    children = JSON.createArrayBuilder();
    edges = JSON.createArrayBuilder();
  }

  @Override
  protected void processStep(Step step) throws ParseException {
    // Edges come first and need the names from processStepGraphStart. An action whose target is
    // not in this graph makes addEdges throw NoSuchStepException out of this method before any
    // activity is built.
    addEdges(step);
    // The start step is no child, so activity goes empty and processStepEnd adds nothing. Any
    // other step's activity replaces the previous one, which processStepEnd must already have
    // added to the children.
    activity = step instanceof StartStep ? Optional.empty() : Optional.of(createActivity(step));
  }

  @Override
  protected void processStepGraphContainerEnd(GraphJsonBuilder nestedInstance,
      StepGraphContainer container) {
    // activity.get() expects processStep to have built an activity for the container, which it
    // does for every step but the start step. The nested graph becomes the only element of this
    // activity's children array, and this happens before processStepEnd adds the activity.
    activity.get().add("children", JSON.createArrayBuilder().add(nestedInstance.json));
  }

  @Override
  protected void processStepEnd(Step step) {
    // Adding an object builder to an array builder builds the object at that moment, so changes
    // made to activity after this call would not reach the output.
    activity.ifPresent(children::add);
  }

  @Override
  protected void processStepGraphEnd(StepGraph graph) {
    JsonObjectBuilder graphJson = JSON.createObjectBuilder().add("type", "graph");
    // The comment key appears only when setComment supplied a value.
    comment.ifPresent(c -> graphJson.add("comment", c));
    // build() turns the accumulated children and edges into the final object that the parent or
    // getJson returns.
    json = graphJson.add("children", children).add("edges", edges).build();
  }

  /**
   * Edges are written in the model's action order, since the reader appends the actions of each
   * container in edge order: success, failure, then complete; match cases, then the default.
   */
  private void addEdges(Step step) throws ParseException {
    // Start and join steps hold one flat list of actions, with no events or cases.
    if (step instanceof ActionStep) {
      // Start and join edges need a type, which the reader then ignores.
      String type = ActionsOnEvent.Event.SUCCESS.getJsonKeyword();
      addEdges(step, (ActionStep)step, type, Optional.empty());
    } else if (step instanceof ActionGroupStep) {
      // Event.values() runs in declaration order. An event with no actions selects empty and
      // writes no edge, so a step with only failure actions gets failure edges only.
      for (ActionsOnEvent.Event event : ActionsOnEvent.Event.values()) {
        Optional<ActionsOnEvent> actions =
            event.selectFromGroup(((ActionGroupStep)step).getActionGroup());
        if (actions.isPresent())
          addEdges(step, actions.get(), event.getJsonKeyword(), Optional.empty());
      }
    } else if (step instanceof SwitchStep) {
      SwitchStep switchStep = (SwitchStep)step;
      // Each case's actions become "VALUE" edges that carry the match value. For example, a case
      // matching "prod" with two actions yields two edges, each with value "prod".
      for (SwitchStep.SwitchStepMatchCase matchCase : switchStep.getMatchCases())
        addEdges(step, matchCase, "VALUE", Optional.of(matchCase.getMatch().getValue()));
      // No value makes the default case.
      if (switchStep.getDefaultCase().isPresent())
        addEdges(step, switchStep.getDefaultCase().get(), "VALUE", Optional.empty());
    }
  }

  /**
   * A start edge has no "from".
   */
  private void addEdges(Step step, ActionContainer container, String type, Optional<String> value)
      throws ParseException {
    // One edge per action, in the container's order; a container with no actions writes no edges.
    for (StepAction action : container.getActions()) {
      StepName target = action.getTarget();
      // jsonNames holds only this graph's steps. A target in another graph, even the enclosing
      // one, is therefore missing in the same way as an unknown name.
      String to = jsonNames.get(target);
      // The error position is the action's own position when it has one, otherwise the position of
      // the step that holds it.
      if (to == null)
        throw new NoSuchStepException(Optional.of(action.getPosition().orElse(step.getPosition())),
            "missing target step: step=" + target.quote(), target);
      JsonObjectBuilder edge = JSON.createObjectBuilder();
      // from is the source step's JSON name as assigned in processStepGraphStart.
      if (!(step instanceof StartStep))
        edge.add("from", jsonNames.get(step.getName()));
      edge.add("to", to).add("type", type);
      // Only a switch match case passes a value; the default case and all other edges have none.
      value.ifPresent(v -> edge.add("value", v));
      edges.add(edge);
    }
  }

  /**
   * The first matching type wins, so a step that implements several of these types takes the
   * earliest branch. processStep never passes the start step here, and any type not listed falls
   * through to the exception at the end.
   */
  private JsonObjectBuilder createActivity(Step step) {
    String name = jsonNames.get(step.getName());
    if (step instanceof FinishStep) {
      return createActivity("finish", name);
    } else if (step instanceof PluginStep) {
      PluginStep plugin = (PluginStep)step;
      JsonObjectBuilder result = createActivity("plugin", name).
          add("pluginName", plugin.getPlugin().getValue()).
          add("commandName", plugin.getCommand().getValue());
      // An absent option leaves the key out rather than writing null.
      addIfPresent(result, "preconditionScript", plugin.getPreconditionScript());
      addIfPresent(result, "workingDir", plugin.getWorkingDirectory());
      return result.add("properties", createProperties(plugin));
    } else if (step instanceof JoinStep) {
      return createActivity("join", name);
    } else if (step instanceof SwitchStep) {
      return createActivity("switch", name).
          add("propertyName", ((SwitchStep)step).getExpression().getValue());
    } else if (step instanceof AcquireLockStep) {
      return createActivity("acquireLock", name).
          add("lockName", ((AcquireLockStep)step).getLock().getValue());
    } else if (step instanceof ReleaseLockStep) {
      return createActivity("releaseLock", name).
          add("lockName", ((ReleaseLockStep)step).getLock().getValue());
    } else if (step instanceof SetFinalProcessStatusStep) {
      return createActivity("setStatus", name).
          add("status", ((SetFinalProcessStatusStep)step).getStatus().getJsonKeyword());
    } else if (step instanceof AddInventoryStatusStep) {
      return createActivity("addResourceInventory", name).
          add("status", ((AddInventoryStatusStep)step).getStatus().getValue());
    } else if (step instanceof RemoveInventoryStatusStep) {
      return createActivity("removeResourceInventory", name).
          add("status", ((RemoveInventoryStatusStep)step).getStatus().getValue());
    } else if (step instanceof AddProcessWarningStep) {
      return createActivity("addWarning", name).
          add("warningMessage", ((AddProcessWarningStep)step).getWarning().getValue());
    } else if (step instanceof RunGenericProcessStep) {
      RunGenericProcessStep runProcess = (RunGenericProcessStep)step;
      JsonObjectBuilder result = createActivity("runProcess", name).
          add("processName", runProcess.getProcess().getValue());
      addIfPresent(result, "resourcePath", runProcess.getResourcePath());
      // Unlike the optional keys, this flag is written for both true and false.
      return result.add("isIgnoreChildWarnings", runProcess.isIgnoreChildWarnings()).
          add("properties", createProperties(runProcess));
    } else if (step instanceof ComponentRunComponentProcessStep) {
      ComponentRunComponentProcessStep componentProcess = (ComponentRunComponentProcessStep)step;
      return createActivity("componentProcess", name).
          add("componentProcessName", componentProcess.getProcess().getValue()).
          add("properties", createProperties(componentProcess));
    } else if (step instanceof AbstractManualTaskStep) {
      return createManualTask((AbstractManualTaskStep)step, name);
    } else if (step instanceof ForEachResourceTagStep) {
      ForEachResourceTagStep forEach = (ForEachResourceTagStep)step;
      JsonArrayBuilder tags = JSON.createArrayBuilder();
      // Tags go out here as objects with an "id" key, while the agent iterator below takes plain
      // strings under "tagIds".
      forEach.getTags().forEach(t -> tags.add(JSON.createObjectBuilder().add("id", t.getValue())));
      return createActivity("eachTagIterator", name).
          add("maxIteration", toJson(forEach.getMaxConcurrentTags())).
          add("tags", tags);
    } else if (step instanceof ForEachAgentStep) {
      ForEachAgentStep forEach = (ForEachAgentStep)step;
      return createActivity("eachAgentIterator", name).
          add("maxIteration", toJson(forEach.getMaxConcurrentAgents())).
          add("tagIds", createStrings(forEach.getTags()));
    } else if (step instanceof AppProcessStep) {
      return createAppProcess((AppProcessStep)step, name);
    }
    throw new IllegalArgumentException("unsupported step type: " + step.getClass().getName());
  }

  /**
   * The reader looks for each kind of application-process step by the nesting of its iterators
   * and takes the step name from the innermost object; the settings common to all of them are on
   * the outer object.
   */
  private JsonObjectBuilder createAppProcess(AppProcessStep step, String name) {
    // The shared settings are collected once, then copied with addAll into whichever object each
    // branch makes the outer one.
    JsonObjectBuilder settings = JSON.createObjectBuilder().
        add("failFast", step.isFailFast()).
        add("isIgnoreChildWarnings", step.isIgnoreChildWarnings()).
        add("maxIteration", toJson(step.getMaxConcurrentProcesses()));
    addIfPresent(settings, "preconditionScript", step.getPreconditionScript());
    // Only steps that support run-on-first carry this key, written as true or false.
    if (step instanceof RunOnFirstOnlineResourceOnlyStep)
      settings.add("runOnlyOnFirst",
          ((RunOnFirstOnlineResourceOnlyStep)step).isRunOnFirstOnlineResourceOnly());
    // tagId sits on the object that selects the resources: the outer one for a single component,
    // the one below it for several.
    Optional<ResourceTagName> resourceTag = step instanceof ResourceStep ?
        ((ResourceStep)step).getByResourceTag() : Optional.empty();
    // Three levels. The outer componentEnvironmentIterator carries componentName and tagId, the
    // middle one is the version selector, and the innermost componentProcess carries the
    // properties.
    if (step instanceof AppComponentStep && step instanceof JsonSpecialActivityStep) {
      AppComponentStep component = (AppComponentStep)step;
      JsonObjectBuilder versions = createVersionSelector((JsonSpecialActivityStep)step).
          add("children", createChildren(createComponentProcess(step).
              add("properties", createProperties(component))));
      JsonObjectBuilder result = createActivity("componentEnvironmentIterator", name).
          addAll(settings).
          add("componentName", component.getComponent().getValue());
      addIfPresent(result, "tagId", resourceTag);
      return result.add("children", createChildren(versions));
    } else if (step instanceof ApplicationRunComponentProcessStep) {
      ApplicationRunComponentProcessStep component = (ApplicationRunComponentProcessStep)step;
      Optional<ChangedComponentResourceListSelection> selection = component.getByChangedComponent();
      // Without a changed-component selection the outer object is a componentEnvironmentIterator.
      // With one it is a changedResourceIterator, which also carries the selection mode and the
      // component ids.
      JsonObjectBuilder result = createActivity(selection.isPresent() ?
          "changedResourceIterator" : "componentEnvironmentIterator", name).addAll(settings);
      addIfPresent(result, "tagId", resourceTag);
      if (selection.isPresent())
        result.add("resourceSelectionMode", selection.get().getMode().getJsonKeyword()).
            add("componentIds", createStrings(selection.get().getComponents()));
      // Here the component name sits on the inner componentProcess, not on the outer iterator as
      // in the branch above.
      return result.add("children", createChildren(createComponentProcess(step).
          add("componentName", component.getComponent().getValue()).
          add("properties", createProperties(component))));
    } else if (step instanceof AppMultiComponentInventoryStep) {
      // The inner levels are built first: a componentEnvironmentIterator with tagId, the version
      // selector, then the componentProcess. createMultiComponent wraps them in the outer
      // multiComponentEnvironmentIterator.
      JsonObjectBuilder resources = createObject("componentEnvironmentIterator");
      addIfPresent(resources, "tagId", resourceTag);
      resources.add("children", createChildren(createVersionSelector((JsonSpecialActivityStep)step).
          add("children", createChildren(createComponentProcess(step)))));
      return createMultiComponent((AppMultiComponentStep)step, name, settings, resources);
    } else if (step instanceof RunOperationalProcessForMultipleComponentsStep) {
      Optional<ChangedComponentResourceTagSelection> selection =
          ((RunOperationalProcessForMultipleComponentsStep)step).getByChangedComponent();
      // This has the same shape as the inventory branch, but an operationalProcessFilter takes the
      // place of the version selector. The resource level can be a changedResourceIterator,
      // carrying a mode and an optional monitorTag.
      JsonObjectBuilder resources = createObject(selection.isPresent() ?
          "changedResourceIterator" : "componentEnvironmentIterator");
      addIfPresent(resources, "tagId", resourceTag);
      if (selection.isPresent()) {
        resources.add("resourceSelectionMode", selection.get().getMode().getJsonKeyword());
        addIfPresent(resources, "monitorTag", selection.get().getByComponentTag());
      }
      resources.add("children", createChildren(createObject("operationalProcessFilter").
          add("children", createChildren(createComponentProcess(step)))));
      return createMultiComponent((AppMultiComponentStep)step, name, settings, resources);
    } else if (step instanceof RunGenericProcessForEachAffectedResourceStep) {
      // The reader takes the properties from this outer object, not from the runProcess.
      return createActivity("touchedResourceIterator", name).addAll(settings).
          add("properties", createProperties((PropertyContainer)step)).
          add("children", createChildren(createActivity("runProcess", step.getName().getValue()).
              add("processName", step.getProcess().getValue())));
    }
    // Reached by any application-process kind not matched above.
    throw new IllegalArgumentException("unsupported step type: " + step.getClass().getName());
  }

  /**
   * The process name of several components is read from the outer object.
   */
  private JsonObjectBuilder createMultiComponent(AppMultiComponentStep step, String name,
      JsonObjectBuilder settings, JsonObjectBuilder resources) {
    // The settings, maxIteration included, go on this outer object. maxCompIteration limits the
    // components and is also written as a string.
    JsonObjectBuilder result = createActivity("multiComponentEnvironmentIterator", name).
        addAll(settings).
        add("componentProcessName", step.getProcess().getValue()).
        add("maxCompIteration", toJson(step.getMaxConcurrentComponents()));
    // Without a component tag the key is left out.
    addIfPresent(result, "componentTagId", step.getByComponentTag());
    return result.add("children", createChildren(resources));
  }

  private JsonObjectBuilder createVersionSelector(JsonSpecialActivityStep step) {
    // The object's type is the step's own keyword. A step that is both an inventory and a removal
    // step gets both status and selectionType.
    JsonObjectBuilder result = createObject(step.getJsonSpecialActivityKeyword());
    if (step instanceof InventoryStep)
      result.add("status", ((InventoryStep)step).getTargetInventoryStatus().getValue());
    if (step instanceof AppRemovalProcessStep)
      result.add("selectionType",
          ((AppRemovalProcessStep<?>)step).getRemovalType().getJsonKeyword());
    return result;
  }

  private JsonObjectBuilder createComponentProcess(AppProcessStep step) {
    // Innermost objects are named after the model step, not its JSON name. A PAC step "deploy"
    // that processStepGraphStart named "install-component-1" has that name on the outer object and
    // "deploy" here.
    return createActivity("componentProcess", step.getName().getValue()).
        add("componentProcessName", step.getProcess().getValue());
  }

  private JsonObjectBuilder createManualTask(AbstractManualTaskStep step, String name) {
    // The type keyword comes from the step, so every manual task kind shares this builder.
    JsonObjectBuilder result = createActivity(step.getJsonKeyword(), name);
    addIfPresent(result, "templateName", step.getNotificationTemplate());
    // An any-user restriction matches none of the branches below, so nothing is written for it.
    TaskApprovalRestriction restriction = step.getApprovalRestriction();
    // Any user is the absence of a restriction.
    if (restriction instanceof DeployingUserTaskApprovalRestriction) {
      result.add("deployingUserOnly", true);
    } else if (restriction instanceof RoleBasedTaskApprovalRestriction) {
      RoleBasedTaskApprovalRestriction roleBased = (RoleBasedTaskApprovalRestriction)restriction;
      JsonArrayBuilder roleRestrictions = JSON.createArrayBuilder();
      roleBased.getRestrictions().forEach(r -> {
        JsonObjectBuilder roleRestriction = JSON.createObjectBuilder().
            add("roleName", r.getRole().getValue());
        addIfPresent(roleRestriction, "resourceRoleName", r.getResourceType());
        roleRestrictions.add(roleRestriction);
      });
      // Each role restriction holds its role name and, only when set, a resource role name.
      result.add("roleRestrictionData", JSON.createObjectBuilder().
          add("contextType", roleBased.getJsonKeyword()).
          add("roleRestrictions", roleRestrictions));
    } else if (restriction instanceof IdentityBasedTaskApprovalRestriction) {
      // The generic task reads users and groups as comma-joined lists.
      IdentityBasedTaskApprovalRestriction identities =
          (IdentityBasedTaskApprovalRestriction)restriction;
      // Users "a" and "b" give "a,b"; an empty list gives "".
      result.add("userNames", joinValues(identities.getUsers())).
          add("groupNames", joinValues(identities.getGroups()));
    }
    if (step instanceof GenericManualTaskStep) {
      GenericManualTaskStep generic = (GenericManualTaskStep)step;
      // commentRequired is written for both true and false.
      result.add("commentRequired", generic.isCommentRequired());
      addIfPresent(result, "commentPrompt", generic.getCommentPrompt());
    }
    JsonArrayBuilder propDefs = JSON.createArrayBuilder();
    // propDefs is always written, as an empty array when the step defines no properties.
    step.getPropertyDefinitions().forEach(p -> propDefs.add(createPropertyDefinition(p)));
    return result.add("propDefs", propDefs);
  }

  /**
   * Every default is written as a string, as the reader parses it by the definition's type.
   */
  private JsonObjectBuilder createPropertyDefinition(PropertyDefinition propertyDefinition) {
    JsonObjectBuilder result = JSON.createObjectBuilder().
        add("name", propertyDefinition.getName().getValue()).
        add("type", propertyDefinition.getJsonKeyword());
    // Without options only name and type are written, so such a definition has no required key at
    // all.
    if (!propertyDefinition.getOptions().isPresent())
      return result;
    PropertyDefinitionOptions options = propertyDefinition.getOptions().get();
    addIfPresent(result, "label", options.getLabel());
    addIfPresent(result, "description", options.getDescription());
    addIfPresent(result, "pattern", options.getPattern());
    // Whenever options exist, required is written as a JSON boolean.
    result.add("required", options.isRequired());
    Optional<String> defaultValue = Optional.empty();
    if (options instanceof PropertyExpressionPropertyDefinitionOptions) {
      defaultValue = ((PropertyExpressionPropertyDefinitionOptions)options).getDefaultValue().
          map(Stringish::getValue);
    } else if (options instanceof CheckboxPropertyDefinitionOptions) {
      // A checkbox always has a default, written as "true" or "false".
      defaultValue = Optional.of(
          String.valueOf(((CheckboxPropertyDefinitionOptions)options).getDefaultValue()));
    } else if (options instanceof DateTimePropertyDefinitionOptions) {
      // An instant becomes its epoch milliseconds as a decimal string; one second after the epoch
      // gives "1000".
      defaultValue = ((DateTimePropertyDefinitionOptions)options).getDefaultValue().
          map(Instant::toEpochMilli).map(String::valueOf);
    } else if (options instanceof SelectPropertyDefinitionOptions) {
      defaultValue = ((SelectPropertyDefinitionOptions)options).getDefaultValue().
          map(Stringish::getValue);
    } else if (options instanceof MultiSelectPropertyDefinitionOptions) {
      // Several defaults are one comma-joined value; none is "", which the reader takes as absent.
      defaultValue = Optional.of(
          joinValues(((MultiSelectPropertyDefinitionOptions)options).getDefaultValues()));
    }
    // Options of any other kind leave defaultValue empty, and then no value key is written.
    defaultValue.ifPresent(v -> result.add("value", v));
    // Select and multi-select options also list their allowed values, each with an optional label.
    if (options instanceof MultiValuedPropertyDefinitionOptions) {
      JsonArrayBuilder allowedValues = JSON.createArrayBuilder();
      ((MultiValuedPropertyDefinitionOptions)options).getValues().forEach(v -> {
        JsonObjectBuilder allowedValue = JSON.createObjectBuilder().add("value", v.getValue());
        addIfPresent(allowedValue, "label", v.getLabel());
        allowedValues.add(allowedValue);
      });
      result.add("allowedValues", allowedValues);
    }
    return result;
  }

  private static JsonObjectBuilder createObject(String type) {
    return JSON.createObjectBuilder().add("type", type);
  }

  /**
   * Every activity is a typed object with a name; the unnamed levels use createObject alone.
   */
  private static JsonObjectBuilder createActivity(String type, String name) {
    return createObject(type).add("name", name);
  }

  /**
   * A nested object is built when it is added, so it must be complete by then.
   */
  private static JsonArrayBuilder createChildren(JsonObjectBuilder child) {
    return JSON.createArrayBuilder().add(child);
  }

  private static JsonObjectBuilder createProperties(PropertyContainer container) {
    JsonObjectBuilder result = JSON.createObjectBuilder();
    container.getProperties().
        forEach(p -> result.add(p.getName().getValue(), p.getExpression().getValue()));
    return result;
  }

  private static JsonArrayBuilder createStrings(List<? extends Stringish> values) {
    JsonArrayBuilder result = JSON.createArrayBuilder();
    // The array keeps the list's order.
    values.forEach(v -> result.add(v.getValue()));
    return result;
  }

  private static String joinValues(List<? extends Stringish> values) {
    // Values are joined with a comma and no spaces, and an empty list gives "".
    return values.stream().map(Stringish::getValue).collect(joining(","));
  }

  private static void addIfPresent(JsonObjectBuilder builder, String key,
      Optional<? extends Stringish> value) {
    // An empty Optional writes nothing, so the key is absent rather than null.
    value.ifPresent(v -> builder.add(key, v.getValue()));
  }

  /**
   * Concurrency is a string: "-1" for unlimited, otherwise the limit.
   */
  private static String toJson(Concurrency concurrency) {
    // A limit of 5 gives "5".
    return String.valueOf(concurrency.getValue());
  }
}
