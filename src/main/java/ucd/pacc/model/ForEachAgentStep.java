package ucd.pacc.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * A for-each-agent step.
 */
public class ForEachAgentStep extends ActionGroupStep implements StepGraphContainer {
    private final List<ResourceTagName> tags;
    private StepGraph graph;
    private Concurrency maxConcurrentAgents;
    
    /**
     * Construction.
     * @param position
     * @param name
     */
    public ForEachAgentStep(ParseSourcePosition position, StepName name) {
        super(position, name);
        graph = new StepGraph();
        // Defaults to unlimited, so all matching agents run at once unless a limit is set.
        maxConcurrentAgents = Concurrency.unlimited();
        tags = new ArrayList<>();
    }
    /**
     * Add a tag to the list of action tags used determine which agents are affected by the
     * step actions.
     * 
     * @param tag the tag
     */
    public void addTag (ResourceTagName tag) {
        // Null is rejected. Insertion order is kept and duplicates are not removed.
        tags.add(Objects.requireNonNull(tag));
    }
    
    /**
     * The list of action tags used determine which agents are affected by the step actions.
     * @return list of tags, possibly empty
     */
    public List<ResourceTagName> getTags() {
        // A read-only view, so later addTag calls show through it.
        return Collections.unmodifiableList(tags);
    }
    
    /**
     * The value of the optional step property that specifies the maximum number of concurrent
     * agents that can execute the step actions. If the value is unlimited then it means the
     * step actions can execute on every agent concurrently.
     * @return the value
     */
    public Concurrency getMaxConcurrentAgents() {
        return maxConcurrentAgents;
    }
    
    /**
     * Set the MaxCurrentAgents option.
     * @param maxConcurrentAgents
     * @see #getMaxConcurrentAgents()
     */
    public void setMaxConcurrentAgents (Concurrency maxConcurrentAgents) {
        Objects.requireNonNull(maxConcurrentAgents);
        this.maxConcurrentAgents = maxConcurrentAgents;
    }
    
    /**
     * Add a step to the step graph.
     * @param step
     */
    public void addStep (Step step) {
        Objects.requireNonNull(step);
        // Goes through getGraph so steps land in whatever graph setGraph last installed.
        getGraph().addStep(step);
    }
    
    @Override
    public StepGraph getGraph() {
        return graph;
    }
    
    /**
     * Set the step graph.
     * @param graph
     */
    public void setGraph (StepGraph graph) {
        Objects.requireNonNull(graph);
        // Replaces the graph outright. Steps added to the previous graph are not carried over.
        this.graph = graph;
    }
    
    public FinishStep getFinishStep() {
        // Comes from the current graph, so it changes if setGraph is called.
        return getGraph().getFinishStep();
    }

    @Override
    public String getPacStepKeyword() {
        return "for-each-agent";
    }
}
