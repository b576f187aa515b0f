package ucd.pacc.model;

import java.util.UUID;
import java.util.stream.Stream;

/**
 * A step to mark the end of a step graph.
 */
public class FinishStep extends AbstractStep {
    /**
     * Construction.
     */
    public FinishStep() {
        // A random UUID gives each finish step a distinct name. The position is synthetic because
        // no source text exists for it.
        super(new ParseSourcePosition(new ParseSourceName("SYNTHESIZED"), 1, 1),
                new StepName("finish-" + UUID.randomUUID()));
    }

    @Override
    public String getPacStepKeyword() {
        // A finish step has no .pac form, so callers must not ask it for a keyword.
        throw new UnsupportedOperationException("finish step has no keyword");
    }

    @Override
    public String toString() {
        return "{finish " + getName().quote() + "}";
    }
    
    /**
     * Get a stream containing the step's step actions.
     * @return the stream
     */
    @Override
    public Stream<StepAction> getActionStream() {
        return Stream.empty();
    }
}
