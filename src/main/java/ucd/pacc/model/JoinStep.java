package ucd.pacc.model;

/**
 * A step that joins multiple steps or step graphs that were run concurrently.
 */
public class JoinStep extends ActionStep {
    /**
     * Construction.
     * @param position
     * @param name
     */
    public JoinStep (ParseSourcePosition position, StepName name) {
        super(position, name);
    }

    @Override
    public String getPacStepKeyword() {
        // A .pac keyword only; the step carries no extra properties.
        return "join";
    }
}
