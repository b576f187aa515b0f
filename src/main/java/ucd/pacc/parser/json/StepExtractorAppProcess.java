/*
 * Shared configuration for application-process steps: configureStep copies the anchor and
 * precondition script, and the fail-fast, ignore-child-warnings and concurrency settings only when
 * present. It then adds subtype-specific data by checking which interfaces the step implements, so
 * one method covers resource, property-container and first-online-resource steps.
 */
package ucd.pacc.parser.json;

import javax.json.JsonObject;

import ucd.pacc.model.AppProcessStep;
import ucd.pacc.model.ParseSourcePosition;
import ucd.pacc.model.ProcessName;
import ucd.pacc.model.PropertyContainer;
import ucd.pacc.model.ResourceStep;
import ucd.pacc.model.RunOnFirstOnlineResourceOnlyStep;
import ucd.pacc.util.JsonUtil;

abstract class StepExtractorAppProcess<T extends AppProcessStep>
    extends StepExtractor<T> {

    protected StepExtractorAppProcess(ParseSourcePosition position,
                                      JsonObject          object,
                                      String              context,
                                      JsonUtil            jsonUtil) {
        super(position, object, context, jsonUtil);
    }

    protected void configureStep(T step) {
        step.setAnchor(getAnchor());
        getFailFast()
            .ifPresent(step::setFailFast);
        getIgnoreChildWarnings()
            .ifPresent(step::setIgnoreChildWarnings);
        getMaxConcurrentProcesses()
            .ifPresent(step::setMaxConcurrentProcesses);
        step.setPreconditionScript(getPreconditionScript());

        // optional and/or mandatory elements depending
        // on subtype
        if (step instanceof ResourceStep) {
            var resourceStep = (ResourceStep)step;
            resourceStep.setByResourceTag(getByResourceTag());
        }
        // Property lookup is delegated to findProperties, which subclasses override to read from
        // their own nesting.
        if (step instanceof PropertyContainer) {
            var container = (PropertyContainer) step;
            findProperties()
                .forEach(container::addProperty);
        }
        if (step instanceof RunOnFirstOnlineResourceOnlyStep) {
            var firstOnlyStep = (RunOnFirstOnlineResourceOnlyStep)step;
            getRunOnFirstOnlineResourceOnly()
                .ifPresent(firstOnlyStep::setRunOnFirstOnlineResourceOnly);
        }
    }

    /**
     * This version reads "componentProcessName" from the top-level object; the single-component
     * extractor overrides it to read a nested one.
     */
    protected ProcessName getProcessName() {
        return parse(ProcessName::new, mustGetString("componentProcessName"));
    }
}
