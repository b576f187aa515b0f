package ucd.pacc.parser.analysis;

import ucd.pacc.model.PropertyDefinition;
import ucd.pacc.model.PropertyDefinitionContainer;
import ucd.pacc.model.Step;
import ucd.pacc.parser.ParseException;
import ucd.pacc.util.StepGraphProcessor;

/**
 * Check that all the property definition defaults conform to the pattern specified during the
 * parse.
 *
 * <p>This a {@link StepGraphProcessor} that throws a
 * {@link ucd.pacc.parser.PropertyDefinitionDefaultViolatesPatternException} if any property
 * definition default doesn't match its user-specified pattern.
 */
public class CheckPropertyDefinitionDefaultsAgainstPatternsProcessor
extends StepGraphProcessor<CheckPropertyDefinitionDefaultsAgainstPatternsProcessor> {
   @Override
   protected CheckPropertyDefinitionDefaultsAgainstPatternsProcessor createNestedInstance() {
      return new CheckPropertyDefinitionDefaultsAgainstPatternsProcessor();
   }

   @Override
   protected void processStep(Step step) throws ParseException {
      // Steps that hold no property definitions are skipped.
      if (step instanceof PropertyDefinitionContainer) {
         PropertyDefinitionContainer container = (PropertyDefinitionContainer) step;
         checkPropertyDefinitionDefaultsAgainstPatterns(step, container);
      }
   }

   protected void checkPropertyDefinitionDefaultsAgainstPatterns(Step step,
         PropertyDefinitionContainer container) throws ParseException {
      // Each definition checks its own default against its pattern, given the owning step. The
      // first failure propagates and the remaining definitions of that step are not checked.
      for (PropertyDefinition propdef : container.getPropertyDefinitions()) {
         propdef.checkDefaultAgainstPattern(step);
      }
   }
}
