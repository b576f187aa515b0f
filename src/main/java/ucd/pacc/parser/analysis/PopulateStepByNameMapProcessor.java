/*
 * Builds a name-to-step lookup for a step graph and attaches it to that graph. The finish step is
 * entered at graph start, each step passed to processStep is added, and at graph end this same map
 * is set on the graph.
 */
package ucd.pacc.parser.analysis;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import ucd.pacc.model.FinishStep;
import ucd.pacc.model.Step;
import ucd.pacc.model.StepGraph;
import ucd.pacc.model.StepName;
import ucd.pacc.util.StepGraphProcessor;

/**
 * Populates the step-by-name optional map.
 */
public class PopulateStepByNameMapProcessor extends StepGraphProcessor <PopulateStepByNameMapProcessor> {
    private Map<StepName,Step> map;

    public PopulateStepByNameMapProcessor() {
        map = new HashMap<>();
    }

    @Override
    protected PopulateStepByNameMapProcessor createNestedInstance()
    {
        // Each nested instance starts with its own empty map.
        return new PopulateStepByNameMapProcessor();
    }

    @Override
    protected void processStepGraphStart(StepGraph graph)
    {
        FinishStep finishStep = graph.getFinishStep();
        map.put(finishStep.getName(), finishStep);
    }

    @Override
    protected void processStepGraphEnd(StepGraph graph)
    {
        graph.setStepByNameMap(Optional.of(map));
    }

    @Override
    protected void processStep(Step step)
    {
        // A later step with an equal name replaces the earlier entry.
        map.put(step.getName(), step);
    }
}
