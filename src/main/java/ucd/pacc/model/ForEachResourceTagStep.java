package ucd.pacc.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * A for-each-resource-tag step.
 */
public class ForEachResourceTagStep extends ActionGroupStep implements StepGraphContainer {
    private StepGraph graph;
    private Concurrency maxConcurrentTags;
    private final List<ResourceTagName> tags = new ArrayList<ResourceTagName>();
    
    /**
     * Construction.
     * @param position
     * @param name
     */
    public ForEachResourceTagStep (ParseSourcePosition position, StepName name) {
        super(position, name);
        graph = new StepGraph();
        // Defaults to a limit of 1, unlike ForEachAgentStep, which defaults to unlimited.
        maxConcurrentTags = Concurrency.limited(1);
    }
    
    public void addTag(ResourceTagName tag) {
        // Null is rejected. Order is kept and duplicate tags are allowed.
        Objects.requireNonNull(tag);
        tags.add(tag);
    }
    
    public List<ResourceTagName> getTags(){
        // A read-only view that reflects later addTag calls.
        return Collections.unmodifiableList(tags);
    }
    
    /**
     * The value of the MaxConcurrentTags property.
     * @return the value; default value is 1
     */
    public Concurrency getMaxConcurrentTags() { 
        return maxConcurrentTags;
    }
    
    /**
     * Set the MaxConcurrentTags property value.
     * @param maxConcurrentTags
     */
    public void setMaxConcurrentTags(Concurrency maxConcurrentTags) {
        Objects.requireNonNull(maxConcurrentTags);
        this.maxConcurrentTags = maxConcurrentTags;
    }

    /**
     * Add a step to the graph.
     * @param step
     */
    public void addStep (Step step) {
        Objects.requireNonNull(step);
        // Added to the graph currently installed by setGraph.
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
        // Replaces the graph. Earlier steps stay with the old graph.
        this.graph = graph;
    }
    
    public FinishStep getFinishStep() {
        // Depends on the current graph, so it changes if setGraph is called.
        return getGraph().getFinishStep();
    }
    
    @Override
    public String getPacStepKeyword() {
        return "for-each-resource-tag";
    }
}
