/*
 * Builds a StepGraph from one process JSON object. extract() first names the graph's existing
 * finish step. It then runs JSONPath queries over the document's top-level children, one query per
 * step kind, and passes each matching node to a matching StepExtractor; the resulting steps are
 * added to the graph. Next it runs the graph processors, wires every entry of the "edges" array
 * into an action container, and runs the last two processors. All helpers share the json root, the
 * jsonUtil used for queries, the graph being filled and the single position attached to every
 * error.
 */
package ucd.pacc.parser.json;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Stream;

import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonString;
import javax.json.JsonStructure;
import javax.json.JsonValue;

import ucd.pacc.model.AcquireLockStep;
import ucd.pacc.model.ActionContainer;
import ucd.pacc.model.ActionGroup;
import ucd.pacc.model.ActionGroupStep;
import ucd.pacc.model.ActionStep;
import ucd.pacc.model.ActionsOnEvent;
import ucd.pacc.model.AddInventoryStatusStep;
import ucd.pacc.model.AddProcessWarningStep;
import ucd.pacc.model.ApplicationManualTaskStep;
import ucd.pacc.model.ApplicationRunComponentProcessStep;
import ucd.pacc.model.ApplyConfigurationStep;
import ucd.pacc.model.CaseMatch;
import ucd.pacc.model.ComponentManualTaskStep;
import ucd.pacc.model.ComponentRunComponentProcessStep;
import ucd.pacc.model.FinishStep;
import ucd.pacc.model.ForEachAgentStep;
import ucd.pacc.model.ForEachResourceTagStep;
import ucd.pacc.model.GenericManualTaskStep;
import ucd.pacc.model.InstallComponentStep;
import ucd.pacc.model.InstallMultipleComponentsStep;
import ucd.pacc.model.JoinStep;
import ucd.pacc.model.ParseSourcePosition;
import ucd.pacc.model.PluginStep;
import ucd.pacc.model.ReleaseLockStep;
import ucd.pacc.model.RemoveInventoryStatusStep;
import ucd.pacc.model.RollbackComponentStep;
import ucd.pacc.model.RollbackMultipleComponentsStep;
import ucd.pacc.model.RunGenericProcessForEachAffectedResourceStep;
import ucd.pacc.model.RunGenericProcessStep;
import ucd.pacc.model.RunOperationalProcessForMultipleComponentsStep;
import ucd.pacc.model.RunProcessForEachVersionStep;
import ucd.pacc.model.SetFinalProcessStatusStep;
import ucd.pacc.model.Step;
import ucd.pacc.model.StepActionFinish;
import ucd.pacc.model.StepActionStart;
import ucd.pacc.model.StepGraph;
import ucd.pacc.model.StepName;
import ucd.pacc.model.SwitchStep;
import ucd.pacc.model.UninstallComponentStep;
import ucd.pacc.model.UninstallMultipleComponentsStep;
import ucd.pacc.parser.MissingEdgeSourceException;
import ucd.pacc.parser.MissingEdgeTargetException;
import ucd.pacc.parser.ParseException;
import ucd.pacc.parser.SyntaxException;
import ucd.pacc.parser.analysis.CheckMissingActionTargetProcessor;
import ucd.pacc.parser.analysis.CheckNoCyclesProcessor;
import ucd.pacc.parser.analysis.CheckNoOrphansProcessor;
import ucd.pacc.parser.analysis.CheckPropertyDefinitionDefaultsAgainstPatternsProcessor;
import ucd.pacc.parser.analysis.CheckPropertyDefinitionNameUniquenessProcessor;
import ucd.pacc.parser.analysis.CheckPropertyNameUniquenessProcessor;
import ucd.pacc.parser.analysis.CheckStepAnchorUniquenessProcessor;
import ucd.pacc.parser.analysis.CheckStepNameUniquenessProcessor;
import ucd.pacc.parser.analysis.PopulateStepByAnchorMapProcessor;
import ucd.pacc.parser.analysis.PopulateStepByNameMapProcessor;
import ucd.pacc.util.JsonUtil;
import ucd.pacc.util.ParseExceptionCarrierException;
import ucd.pacc.util.StringParser;
import ucd.pacc.util.Util;

class GraphExtractor
{
    /**
     * Root process object; every find* query is evaluated against it, so only its direct children
     * are turned into steps.
     */
    private JsonObject json;
    /**
     * Runs JSONPath queries; find returns a JsonArray of matches, and findUnique is used for the
     * finish step's name.
     */
    private JsonUtil jsonUtil;
    /**
     * Created once per extractor and filled in place by extract(), which returns this same
     * instance.
     */
    private StepGraph graph;
    /**
     * Document-level position attached to every exception raised here, so errors point at the
     * document rather than at an individual node.
     */
    private ParseSourcePosition position;

    /**
     * Each argument is checked with Objects.requireNonNull, so a null throws NullPointerException
     * at construction rather than later inside extract().
     */
    GraphExtractor(JsonObject json, ParseSourcePosition position, JsonUtil jsonUtil)
    {
        this.json = Objects.requireNonNull(json);
        this.position = Objects.requireNonNull(position);
        this.jsonUtil = Objects.requireNonNull(jsonUtil);

        this.graph = new StepGraph();
    }

    /**
     * Order matters: steps must all be in the graph and the by-name and by-anchor maps populated
     * before any edge is added, because addEdge resolves both ends through getStepByAnchor.
     * Checked ParseExceptions are rethrown wrapped in ParseExceptionCarrierException; carriers
     * thrown directly inside lambdas pass through unchanged.
     */
    StepGraph extract()
    {
        try
        {
            // The finish step already exists in the new graph, so only its name comes from the
            // JSON; a missing finish node stops extraction before any other step is read.
            this.graph.getFinishStep().setName(findFinishStepName());

            // Each finder runs its JSONPath query as soon as it is called, but the extractors
            // behind its map run only as forEach pulls elements. Children whose type matches no
            // query, or whose nested shape passes no filter, add no step. A node that passes
            // several filters is extracted once by each finder it passes.
            Util.<Step>concat(
                  findPluginSteps(),
                  findJoinSteps(),
                  findSwitchSteps(),
                  findInstallComponentSteps(),
                  findRunProcessForEachVersionSteps(),
                  findUninstallComponentSteps(),
                  findRollbackComponentSteps(),
                  findApplyConfigurationSteps(),
                  findInstallMultipleComponentsSteps(),
                  findUninstallMultipleComponentsSteps(),
                  findRollbackMultipleComponentsSteps(),
                  findForEachResourceTagSteps(),
                  findForEachAgentSteps(),
                  findAcquireLockSteps(),
                  findReleaseLockSteps(),
                  findSetFinalProcessStatusSteps(),
                  findAddInventoryStatusSteps(),
                  findRemoveInventoryStatusSteps(),
                  findAddProcessWarningSteps(),
                  findApplicationManualTaskSteps(),
                  findComponentManualTaskSteps(),
                  findGenericManualTaskSteps(),
                  findRunGenericProcessSteps(),
                  findComponentRunComponentProcessSteps(),
                  findApplicationRunComponentProcessStepsWithoutChangedComponents(),
                  findApplicationRunComponentProcessStepsWithChangedComponents(),
                  findRunOperationalProcessForMultipleComponentsStepsWithoutChangedComponents(),
                  findRunOperationalProcessForMultipleComponentsStepsWithChangedComponents(),
                  findRunGenericProcessForEachAffectedResource())
                 .forEach(this.graph::addStep);

            // The uniqueness checks run before the two Populate processors, so the name and anchor
            // maps are built only from a graph whose names and anchors were checked first.
            new CheckStepNameUniquenessProcessor().process(graph);
            new CheckStepAnchorUniquenessProcessor().process(graph);
            new CheckPropertyNameUniquenessProcessor().process(graph);
            new CheckPropertyDefinitionNameUniquenessProcessor().process(graph);
            new CheckPropertyDefinitionDefaultsAgainstPatternsProcessor().process(graph);
            new PopulateStepByNameMapProcessor().process(graph);
            new PopulateStepByAnchorMapProcessor().process(graph);
            // Runs after both maps are populated and before any edge is wired.
            new CheckMissingActionTargetProcessor().process(graph);

            // Edges reference steps by anchor, which is why the anchor map must be populated
            // before this line.
            findEdges().forEach(this::addEdge);

            // These two processors run only after every edge has been added to a container.
            new CheckNoOrphansProcessor().process(graph);
            new CheckNoCyclesProcessor().process(graph);

            return this.graph;
        }
        catch (ParseException pe)
        {
            throw new ParseExceptionCarrierException(pe);
        }
    }

    private StepName findFinishStepName()
        throws ParseException
    {
        // Only the name is read from the JSON, because the FinishStep object already belongs to
        // the new graph. Zero matches raise a SyntaxException at the document's position.
        return this.jsonUtil.<String>findUnique(this.json, "$.children[?(@.type == 'finish')].name")
                            .map(this.createParser(StepName::new))
                            .orElseThrow(() -> new SyntaxException(Optional.of(this.position), "finish step not found"));
    }

    /**
     * The finders that follow share one pattern: select the direct children whose "type" equals a
     * fixed string and map each one through its extractor. No match gives an empty stream, not an
     * error.
     */
    private Stream<PluginStep> findPluginSteps()
    {
        return this.findJsonObjects("$.children[?(@.type == 'plugin')]")
                   .map(this::extractPluginStep);
    }

    private Stream<AcquireLockStep> findAcquireLockSteps()
    {
        return this.findJsonObjects("$.children[?(@.type == 'acquireLock')]")
                   .map(this::extractAcquireLockStep);
    }

    private Stream<ReleaseLockStep> findReleaseLockSteps()
    {
        return this.findJsonObjects("$.children[?(@.type == 'releaseLock')]")
                   .map(this::extractReleaseLockStep);
    }

    /**
     * The JSON type string "setStatus" selects SetFinalProcessStatusStep nodes; the type strings
     * need not resemble the model class names.
     */
    private Stream<SetFinalProcessStatusStep> findSetFinalProcessStatusSteps()
    {
        return this.findJsonObjects("$.children[?(@.type == 'setStatus')]")
                   .map(this::extractSetFinalProcessStatusStep);
    }

    private Stream<AddInventoryStatusStep> findAddInventoryStatusSteps()
    {
        // The JSON type "addResourceInventory" maps to AddInventoryStatusStep, and
        // "removeResourceInventory" maps to RemoveInventoryStatusStep below.
        return this.findJsonObjects("$.children[?(@.type == 'addResourceInventory')]")
                   .map(this::extractAddInventoryStatusStep);
    }

    private Stream<RemoveInventoryStatusStep> findRemoveInventoryStatusSteps()
    {
        return this.findJsonObjects("$.children[?(@.type == 'removeResourceInventory')]")
                   .map(this::extractRemoveInventoryStatusStep);
    }

    private Stream<AddProcessWarningStep> findAddProcessWarningSteps()
    {
        return this.findJsonObjects("$.children[?(@.type == 'addWarning')]")
                   .map(this::extractAddProcessWarningStep);
    }

    private Stream<ApplicationManualTaskStep> findApplicationManualTaskSteps()
    {
        return this.findJsonObjects("$.children[?(@.type == 'applicationManualTask')]")
                   .map(this::extractApplicationManualTaskStep);
    }

    /**
     * Plain "manualTask" nodes become GenericManualTaskStep; the application and component
     * variants use their own type strings.
     */
    private Stream<GenericManualTaskStep> findGenericManualTaskSteps()
    {
        return this.findJsonObjects("$.children[?(@.type == 'manualTask')]")
                   .map(this::extractGenericManualTaskStep);
    }

    private Stream<ComponentManualTaskStep> findComponentManualTaskSteps()
    {
        return this.findJsonObjects("$.children[?(@.type == 'componentManualTask')]")
                   .map(this::extractComponentManualTaskStep);
    }

    private Stream<RunGenericProcessStep> findRunGenericProcessSteps()
    {
        return this.findJsonObjects("$.children[?(@.type == 'runProcess')]")
                   .map(this::extractRunGenericProcessStep);
    }

    /**
     * Matches only top-level "componentProcess" children; componentProcess nodes nested inside
     * iterator nodes are reached by the finders below and not by this query.
     */
    private Stream<ComponentRunComponentProcessStep> findComponentRunComponentProcessSteps()
    {
        return this.findJsonObjects("$.children[?(@.type == 'componentProcess')]")
                   .map(this::extractComponentRunComponentProcessStep);
    }

    /**
     * Selects componentEnvironmentIterator nodes whose direct children include exactly one
     * componentProcess object. Zero or several such children make findUniqueJsonObject empty, so
     * the node is skipped by this finder.
     */
    private Stream<ApplicationRunComponentProcessStep> findApplicationRunComponentProcessStepsWithoutChangedComponents()
    {
        return this.findJsonObjects("$.children[?(@.type == 'componentEnvironmentIterator')]")
                   .filter(cei -> this.findUniqueJsonObject(cei, "$.children[?(@.type == 'componentProcess')]").isPresent())
                   .map(this::extractApplicationRunComponentProcessStepWithoutChangedComponents);
    }

    /**
     * Same as the previous finder, but the outer node is a changedResourceIterator, and the
     * WithChangedComponents extractor is used.
     */
    private Stream<ApplicationRunComponentProcessStep> findApplicationRunComponentProcessStepsWithChangedComponents()
    {
        return this.findJsonObjects("$.children[?(@.type == 'changedResourceIterator')]")
                   .filter(cri -> this.findUniqueJsonObject(cri, "$.children[?(@.type == 'componentProcess')]").isPresent())
                   .map(this::extractApplicationRunComponentProcessStepWithChangedComponents);
    }

    /**
     * Requires a three-level chain, each level holding exactly one matching child:
     * multiComponentEnvironmentIterator, then componentEnvironmentIterator, then
     * operationalProcessFilter, then componentProcess. The flatMap calls stop at the first level
     * that is not unique.
     */
    private Stream<RunOperationalProcessForMultipleComponentsStep> findRunOperationalProcessForMultipleComponentsStepsWithoutChangedComponents()
    {
        return this.findJsonObjects("$.children[?(@.type == 'multiComponentEnvironmentIterator')]")
                   .filter(mci -> this.findUniqueJsonObject(mci, "$.children[?(@.type == 'componentEnvironmentIterator')]")
                                      .flatMap(cei -> this.findUniqueJsonObject(cei, "$.children[?(@.type == 'operationalProcessFilter')]"))
                                      .flatMap(opf -> this.findUniqueJsonObject(opf, "$.children[?(@.type == 'componentProcess')]"))
                                      .isPresent())
                   .map(this::extractRunOperationalProcessForMultipleComponentsStepWithoutChangedComponents);
    }

    /**
     * Same chain as the previous finder, except that the second level is a changedResourceIterator
     * instead of a componentEnvironmentIterator.
     */
    private Stream<RunOperationalProcessForMultipleComponentsStep> findRunOperationalProcessForMultipleComponentsStepsWithChangedComponents()
    {
        return this.findJsonObjects("$.children[?(@.type == 'multiComponentEnvironmentIterator')]")
                   .filter(mci -> this.findUniqueJsonObject(mci, "$.children[?(@.type == 'changedResourceIterator')]")
                                      .flatMap(cri -> this.findUniqueJsonObject(cri, "$.children[?(@.type == 'operationalProcessFilter')]"))
                                      .flatMap(opf -> this.findUniqueJsonObject(opf, "$.children[?(@.type == 'componentProcess')]"))
                                      .isPresent())
                   .map(this::extractRunOperationalProcessForMultipleComponentsStepWithChangedComponents);
    }

    /**
     * A touchedResourceIterator counts only when it holds exactly one runProcess child object.
     */
    private Stream<RunGenericProcessForEachAffectedResourceStep> findRunGenericProcessForEachAffectedResource()
    {
        return this.findJsonObjects("$.children[?(@.type == 'touchedResourceIterator')]")
                   .filter(tri -> this.findUniqueJsonObject(tri, "$.children[?(@.type == 'runProcess')]").isPresent())
                   .map(this::extractRunGenericProcessForEachAffectedResourceStep);
    }

    private Stream<JoinStep> findJoinSteps()
    {
        return this.findJsonObjects("$.children[?(@.type == 'join')]")
                   .map(this::extractJoinStep);
    }

    private Stream<SwitchStep> findSwitchSteps()
    {
        return this.findJsonObjects("$.children[?(@.type == 'switch')]")
                   .map(this::extractSwitchStep);
    }

    /**
     * The same componentEnvironmentIterator nodes are also examined by the finders below; the kind
     * of step depends on which intermediate child type sits between the iterator and its
     * componentProcess. Here that child is inventoryVersionDiff.
     */
    private Stream<InstallComponentStep> findInstallComponentSteps()
    {
        return this.findJsonObjects("$.children[?(@.type == 'componentEnvironmentIterator')]")
                   .filter(cei -> this.findUniqueJsonObject(cei, "$.children[?(@.type == 'inventoryVersionDiff')]")
                                      .flatMap(ivd -> this.findUniqueJsonObject(ivd, "$.children[?(@.type == 'componentProcess')]"))
                                      .isPresent())
                   .map(this::extractInstallComponentStep);
    }

    /**
     * Here the intermediate child is allVersionsIterator.
     */
    private Stream<RunProcessForEachVersionStep> findRunProcessForEachVersionSteps()
    {
        return this.findJsonObjects("$.children[?(@.type == 'componentEnvironmentIterator')]")
                   .filter(cei -> this.findUniqueJsonObject(cei, "$.children[?(@.type == 'allVersionsIterator')]")
                                      .flatMap(avi -> this.findUniqueJsonObject(avi, "$.children[?(@.type == 'componentProcess')]"))
                                      .isPresent())
                   .map(this::extractRunProcessForEachVersionStep);
    }

    /**
     * Here the intermediate child is uninstallVersionDiff.
     */
    private Stream<RollbackComponentStep> findRollbackComponentSteps()
    {
        return this.findJsonObjects("$.children[?(@.type == 'componentEnvironmentIterator')]")
                   .filter(cei -> this.findUniqueJsonObject(cei, "$.children[?(@.type == 'uninstallVersionDiff')]")
                                      .flatMap(uvd -> this.findUniqueJsonObject(uvd, "$.children[?(@.type == 'componentProcess')]"))
                                      .isPresent())
                   .map(this::extractRollbackComponentStep);
    }

    /**
     * Here the intermediate child is configurationDiff.
     */
    private Stream<ApplyConfigurationStep> findApplyConfigurationSteps()
    {
        return this.findJsonObjects("$.children[?(@.type == 'componentEnvironmentIterator')]")
                   .filter(cei -> this.findUniqueJsonObject(cei, "$.children[?(@.type == 'configurationDiff')]")
                                      .flatMap(cd -> this.findUniqueJsonObject(cd, "$.children[?(@.type == 'componentProcess')]"))
                                      .isPresent())
                   .map(this::extractApplyConfigurationStep);
    }

    /**
     * Here the intermediate child is uninstallAllVersionsIterator.
     */
    private Stream<UninstallComponentStep> findUninstallComponentSteps()
    {
        return this.findJsonObjects("$.children[?(@.type == 'componentEnvironmentIterator')]")
                   .filter(cei -> this.findUniqueJsonObject(cei, "$.children[?(@.type == 'uninstallAllVersionsIterator')]")
                                      .flatMap(uav -> this.findUniqueJsonObject(uav, "$.children[?(@.type == 'componentProcess')]"))
                                      .isPresent())
                   .map(this::extractUninstallComponentStep);
    }

    /**
     * Multi-component form of the install finder: the chain is multiComponentEnvironmentIterator,
     * componentEnvironmentIterator, inventoryVersionDiff, componentProcess, each holding exactly
     * one matching child.
     */
    private Stream<InstallMultipleComponentsStep> findInstallMultipleComponentsSteps()
    {
        return this.findJsonObjects("$.children[?(@.type == 'multiComponentEnvironmentIterator')]")
                   .filter(mci -> this.findUniqueJsonObject(mci, "$.children[?(@.type == 'componentEnvironmentIterator')]")
                                      .flatMap(cei -> this.findUniqueJsonObject(cei, "$.children[?(@.type == 'inventoryVersionDiff')]"))
                                      .flatMap(ivd -> this.findUniqueJsonObject(ivd, "$.children[?(@.type == 'componentProcess')]"))
                                      .isPresent())
                   .map(this::extractInstallMultipleComponentsStep);
    }

    /**
     * Multi-component chain ending in uninstallAllVersionsIterator and then componentProcess.
     */
    private Stream<UninstallMultipleComponentsStep> findUninstallMultipleComponentsSteps()
    {
        return this.findJsonObjects("$.children[?(@.type == 'multiComponentEnvironmentIterator')]")
                   .filter(mci -> this.findUniqueJsonObject(mci, "$.children[?(@.type == 'componentEnvironmentIterator')]")
                                      .flatMap(cei -> this.findUniqueJsonObject(cei, "$.children[?(@.type == 'uninstallAllVersionsIterator')]"))
                                      .flatMap(uav -> this.findUniqueJsonObject(uav, "$.children[?(@.type == 'componentProcess')]"))
                                      .isPresent())
                   .map(this::extractUninstallMultipleComponentsStep);
    }

    /**
     * Multi-component chain ending in uninstallVersionDiff and then componentProcess.
     */
    private Stream<RollbackMultipleComponentsStep> findRollbackMultipleComponentsSteps()
    {
        return this.findJsonObjects("$.children[?(@.type == 'multiComponentEnvironmentIterator')]")
                   .filter(mci -> this.findUniqueJsonObject(mci, "$.children[?(@.type == 'componentEnvironmentIterator')]")
                                      .flatMap(cei -> this.findUniqueJsonObject(cei, "$.children[?(@.type == 'uninstallVersionDiff')]"))
                                      .flatMap(uvd -> this.findUniqueJsonObject(uvd, "$.children[?(@.type == 'componentProcess')]"))
                                      .isPresent())
                   .map(this::extractRollbackMultipleComponentsStep);
    }

    private Stream<ForEachResourceTagStep> findForEachResourceTagSteps()
    {
        return this.findJsonObjects("$.children[?(@.type == 'eachTagIterator')]")
                   .map(this::extractForEachResourceTagStep);
    }

    private Stream<ForEachAgentStep> findForEachAgentSteps()
    {
        return this.findJsonObjects("$.children[?(@.type == 'eachAgentIterator')]")
                   .map(this::extractForEachAgentStep);
    }

    /**
     * Reads the root's "edges" array; each element is cast to JsonObject, so a non-object element
     * raises ClassCastException.
     */
    private Stream<JsonObject> findEdges()
    {
        return this.json.getJsonArray("edges")
                        .stream()
                        .map(JsonObject.class::cast);
    }

    /**
     * Resolves the target first, so a missing target is reported even for start edges. The edge is
     * then routed by whether "from" exists, whether type is "VALUE", and what class the source
     * step has. It runs inside forEach, so errors are thrown as unchecked carriers rather than
     * checked ParseExceptions.
     */
    private void addEdge(JsonObject edge)
    {
        // "to" and "type" are read with getString and are therefore required; "from" and "value"
        // are optional.
        final StepName toStepAnchor = this.parse(StepName::new, edge.getString("to"));
        final Optional<StepName> from = Optional.ofNullable(edge.getJsonString("from"))
                                                .map(JsonString::getString)
                                                .map(this.createParser(StepName::new));
        final String type = edge.getString("type");
        final Optional<String> value = Optional.ofNullable(edge.getJsonString("value")).map(JsonString::getString);

        // orElseThrow builds the carrier directly because a lambda used by forEach cannot throw
        // the checked MissingEdgeTargetException.
        final Step toStep = this.graph.getStepByAnchor(toStepAnchor)
                                      .orElseThrow(() -> new ParseExceptionCarrierException(
                                           new MissingEdgeTargetException(Optional.of(this.position),
                                                                          "missing edge target: step=" + toStepAnchor.quote(),
                                                                          toStepAnchor)));

        // An edge without "from" leaves the start step; its type and value are not consulted.
        if (!from.isPresent())
        {
            this.addStartEdge(toStep);

            return;
        }

        final StepName fromStepAnchor = from.get();
        final Step fromStep = this.graph.getStepByAnchor(fromStepAnchor)
                                      .orElseThrow(() -> new ParseExceptionCarrierException(
                                           new MissingEdgeSourceException(Optional.of(this.position),
                                                                          "missing edge source: step=" + fromStepAnchor.quote(),
                                                                          fromStepAnchor)));

        // "VALUE" is checked before the source class: it is legal only from a switch, and any
        // other source makes the edge a syntax error. For non-VALUE types the source class chooses
        // the handler.
        if (type.equals("VALUE"))
        {
            if (!(fromStep instanceof SwitchStep))
            {
                throw new ParseExceptionCarrierException(
                    new SyntaxException(
                        Optional.of(this.position),
                        "'VALUE' edge source is not a switch: source=" + fromStep.getName().quote()));
            }

            this.addSwitchEdge((SwitchStep)fromStep, toStep, value);
        }
        else if (fromStep instanceof ActionStep)
        {
            this.addStepActionStepEdge((ActionStep)fromStep, toStep);
        }
        else if (fromStep instanceof ActionGroupStep)
        {
            this.addActionGroupStepEdge((ActionGroupStep)fromStep, toStep, type);
        }
        else
        {
            throw new RuntimeException("unimplemented edge handling for step: type=" + fromStep.getClass().getName());
        }
    }

    private void addStartEdge(Step toStep)
    {
        this.addStepActionContainerEdge(this.graph.getStartStep(), toStep);
    }

    /**
     * Absent and empty values both select the default case, so an edge without "value" and one
     * with "value":"" land in the same container. Any other value is parsed into a CaseMatch.
     * Because cases are got-or-created, two edges from switch S with value "a" both add actions to
     * one case.
     */
    private void addSwitchEdge(SwitchStep fromStep, Step toStep, Optional<String> value)
    {
        final SwitchStep.SwitchStepCase kase;

        if (!value.isPresent() || value.get().isEmpty())
        {
            kase = fromStep.getOrCreateDefaultCase();
        }
        else
        {
            kase = fromStep.getOrCreateMatchCase(this.createParser(CaseMatch::new).apply(value.get()));
        }

        this.addStepActionContainerEdge(kase, toStep);
    }

    private void addStepActionStepEdge(ActionStep fromStep, Step toStep)
    {
        this.addStepActionContainerEdge(fromStep, toStep);
    }

    /**
     * Only non-VALUE edges from action-group steps reach here: SUCCESS goes to the success
     * container, FAILURE to the failure container and ALWAYS to the completion container. Each
     * container is created on first use.
     */
    private void addActionGroupStepEdge(ActionGroupStep fromStep, Step toStep, String type)
    {
        final ActionGroup actionGroup = fromStep.getActionGroup();
        final ActionsOnEvent actionsOnEvent;

        switch (type)
        {
        case "SUCCESS":
            actionsOnEvent = actionGroup.getOrCreateActionsOnSuccess();

            break;

        case "FAILURE":
            actionsOnEvent = actionGroup.getOrCreateActionsOnFailure();

            break;

        case "ALWAYS":
            actionsOnEvent = actionGroup.getOrCreateActionsOnComplete();

            break;

        // Type strings are compared case-sensitively, so "success" falls here. The offending type
        // is escaped before being put into the message.
        default:
            throw new ParseExceptionCarrierException(
                new SyntaxException(Optional.of(this.position),
                                    "unrecognized edge type: type=" + Util.escape(type)));
        }

        this.addStepActionContainerEdge(actionsOnEvent, toStep);
    }

    /**
     * Every edge ends here. A FinishStep target is stored as the step object itself, while any
     * other target is stored by its name, not by the anchor the edge used to find it.
     */
    private void addStepActionContainerEdge(ActionContainer container, Step toStep)
    {
        if (toStep instanceof FinishStep)
        {
            container.addAction(new StepActionFinish(((FinishStep)toStep)));
        }
        else
        {
            container.addAction(new StepActionStart(toStep.getName()));
        }
    }

    /**
     * The extract* helpers give each JSON node a fresh extractor built from the shared position
     * and jsonUtil, and return what its extract() produces.
     */
    private PluginStep extractPluginStep(JsonObject object)
    {
        return new StepExtractorPlugin(this.position, object, this.jsonUtil).extract();
    }

    private JoinStep extractJoinStep(JsonObject object)
    {
        return new StepExtractorJoin(this.position, object, this.jsonUtil).extract();
    }

    private SwitchStep extractSwitchStep(JsonObject object)
    {
        return new StepExtractorSwitch(this.position, object, this.jsonUtil).extract();
    }

    private InstallComponentStep extractInstallComponentStep(JsonObject object)
    {
        return new StepExtractorInstallComponent(this.position, object, this.jsonUtil).extract();
    }

    private RunProcessForEachVersionStep extractRunProcessForEachVersionStep(JsonObject object)
    {
        return new StepExtractorRunProcessForEachVersion(this.position, object, this.jsonUtil).extract();
    }

    private RollbackComponentStep extractRollbackComponentStep(JsonObject object)
    {
        return new StepExtractorRollbackComponent(this.position, object, this.jsonUtil).extract();
    }

    private ApplyConfigurationStep extractApplyConfigurationStep(JsonObject object)
    {
        return new StepExtractorApplyConfiguration(this.position, object, this.jsonUtil).extract();
    }

    private UninstallComponentStep extractUninstallComponentStep(JsonObject object)
    {
        return new StepExtractorUninstallComponent(this.position, object, this.jsonUtil).extract();
    }

    private InstallMultipleComponentsStep extractInstallMultipleComponentsStep(JsonObject object)
    {
        return new StepExtractorInstallMultipleComponents(this.position, object, this.jsonUtil).extract();
    }

    private UninstallMultipleComponentsStep extractUninstallMultipleComponentsStep(JsonObject object)
    {
        return new StepExtractorUninstallMultipleComponents(this.position, object, this.jsonUtil).extract();
    }

    private RollbackMultipleComponentsStep extractRollbackMultipleComponentsStep(JsonObject object)
    {
        return new StepExtractorRollbackMultipleComponents(this.position, object, this.jsonUtil).extract();
    }

    private ForEachResourceTagStep extractForEachResourceTagStep(JsonObject object)
    {
        return new StepExtractorForEachResourceTag(this.position, object, this.jsonUtil).extract();
    }

    private ForEachAgentStep extractForEachAgentStep(JsonObject object)
    {
        return new StepExtractorForEachAgent(this.position, object, this.jsonUtil).extract();
    }

    private AcquireLockStep extractAcquireLockStep(JsonObject object)
    {
        return new StepExtractorAcquireLock(this.position, object, this.jsonUtil).extract();
    }

    private ReleaseLockStep extractReleaseLockStep(JsonObject object)
    {
        return new StepExtractorReleaseLock(this.position, object, this.jsonUtil).extract();
    }

    private SetFinalProcessStatusStep extractSetFinalProcessStatusStep(JsonObject object)
    {
        return new StepExtractorSetFinalProcessStatus(this.position, object, this.jsonUtil).extract();
    }

    private AddInventoryStatusStep extractAddInventoryStatusStep(JsonObject object)
    {
        return new StepExtractorAddInventoryStatus(this.position, object, this.jsonUtil).extract();
    }

    private RemoveInventoryStatusStep extractRemoveInventoryStatusStep(JsonObject object)
    {
        return new StepExtractorRemoveInventoryStatus(this.position, object, this.jsonUtil).extract();
    }

    private AddProcessWarningStep extractAddProcessWarningStep(JsonObject object)
    {
        return new StepExtractorAddProcessWarning(this.position, object, this.jsonUtil).extract();
    }

    private ApplicationManualTaskStep extractApplicationManualTaskStep(JsonObject object)
    {
        return new StepExtractorApplicationManualTask(this.position, object, this.jsonUtil).extract();
    }

    private ComponentManualTaskStep extractComponentManualTaskStep(JsonObject object)
    {
        return new StepExtractorComponentManualTask(this.position, object, this.jsonUtil).extract();
    }

    private GenericManualTaskStep extractGenericManualTaskStep(JsonObject object)
    {
        return new StepExtractorGenericManualTask(this.position, object, this.jsonUtil).extract();
    }

    private RunGenericProcessStep extractRunGenericProcessStep(JsonObject object)
    {
        return new StepExtractorRunGenericProcess(this.position, object, this.jsonUtil).extract();
    }

    private ComponentRunComponentProcessStep extractComponentRunComponentProcessStep(JsonObject object)
    {
        return new StepExtractorComponentRunComponentProcess(this.position, object, this.jsonUtil).extract();
    }

    /**
     * One step type has two nested extractor variants, chosen by whether the finder matched a
     * componentEnvironmentIterator or a changedResourceIterator.
     */
    private ApplicationRunComponentProcessStep extractApplicationRunComponentProcessStepWithoutChangedComponents(JsonObject object)
    {
        return new StepExtractorApplicationRunComponentProcess.WithoutChangedComponents(this.position, object, this.jsonUtil).extract();
    }

    private ApplicationRunComponentProcessStep extractApplicationRunComponentProcessStepWithChangedComponents(JsonObject object)
    {
        return new StepExtractorApplicationRunComponentProcess.WithChangedComponents(this.position, object, this.jsonUtil).extract();
    }

    /**
     * Same split for the multi-component operational process: the variant depends on the second
     * level of the chain the finder matched.
     */
    private RunOperationalProcessForMultipleComponentsStep extractRunOperationalProcessForMultipleComponentsStepWithoutChangedComponents(JsonObject object)
    {
        return new StepExtractorRunOperationalProcessForMultipleComponents.WithoutChangedComponents(this.position, object, this.jsonUtil).extract();
    }

    private RunOperationalProcessForMultipleComponentsStep extractRunOperationalProcessForMultipleComponentsStepWithChangedComponents(JsonObject object)
    {
        return new StepExtractorRunOperationalProcessForMultipleComponents.WithChangedComponents(this.position, object, this.jsonUtil).extract();
    }

    private RunGenericProcessForEachAffectedResourceStep extractRunGenericProcessForEachAffectedResourceStep(JsonObject object)
    {
        return new StepExtractorRunGenericProcessForEachAffectedResource(this.position, object, this.jsonUtil).extract();
    }

    /**
     * Queries always start at the root document, so a path with "$.children" sees only top-level
     * nodes. Each match is cast, which assumes the query yields objects.
     */
    private Stream<JsonObject> findJsonObjects(String path)
    {
        final JsonArray steps = this.jsonUtil.find(this.json, path);

        return steps.stream().map(JsonObject.class::cast);
    }

    /**
     * Unlike findJsonObjects, the query here is evaluated against the given node. It succeeds only
     * when there is exactly one match and that match is an object. For example, two
     * componentProcess children give size 2, hence empty, so the parent fails the finder's filter.
     */
    private Optional<JsonObject> findUniqueJsonObject(JsonStructure root, String path)
    {
        final JsonArray array = this.jsonUtil.find(root, path);
        final JsonValue value;

        if (array.size() == 1 && (value = array.get(0)) instanceof JsonObject)
        {
            return Optional.of((JsonObject)value);
        }

        return Optional.empty();
    }

    /**
     * One-shot form of createParser, used where the raw string is already at hand, as for an
     * edge's "to" value.
     */
    private <U> U parse(Function<String, U> ctor, String value)
    {
        return this.createParser(ctor).apply(value);
    }

    /**
     * The returned function captures this.position, so parse failures for any value report the
     * document position and go through StringParser.parseWithExceptionCarrier.
     */
    private <U> Function<String, U> createParser(Function<String, U> ctor)
    {
        return value -> StringParser.parseWithExceptionCarrier(this.position, ctor, value);
    }
}
