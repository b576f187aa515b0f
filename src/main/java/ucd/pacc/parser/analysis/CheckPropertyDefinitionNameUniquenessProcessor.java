/*
 * Rejects a step that declares two property definitions with the same name. Only steps
 * implementing PropertyDefinitionContainer are checked, and the name set is created afresh for
 * each step, so the same name in two different steps is allowed. The first repeat found raises
 * NonUniquePropertyDefinitionNameException.
 */
package ucd.pacc.parser.analysis;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import ucd.pacc.model.ParseSourcePosition;
import ucd.pacc.model.PropertyDefinition;
import ucd.pacc.model.PropertyDefinitionContainer;
import ucd.pacc.model.PropertyName;
import ucd.pacc.model.Step;
import ucd.pacc.parser.NonUniquePropertyDefinitionNameException;
import ucd.pacc.parser.ParseException;
import ucd.pacc.util.StepGraphProcessor;

/**
 * Check that all property definition names are unique (within the same Step)
 */
public class CheckPropertyDefinitionNameUniquenessProcessor
extends StepGraphProcessor<CheckPropertyDefinitionNameUniquenessProcessor> {
   @Override
   protected CheckPropertyDefinitionNameUniquenessProcessor createNestedInstance() {
      return new CheckPropertyDefinitionNameUniquenessProcessor();
   }

   @Override
   protected void processStep(Step step) throws ParseException {
      if (step instanceof PropertyDefinitionContainer) {
         PropertyDefinitionContainer container = (PropertyDefinitionContainer) step;
         checkPropertyDefinitionNameUniqueness(step, container);
      }
   }

   protected void checkPropertyDefinitionNameUniqueness(Step step,
         PropertyDefinitionContainer container) throws ParseException {
      Set<PropertyName> names = new HashSet<>();
      for (PropertyDefinition propdef : container.getPropertyDefinitions()) {
         PropertyName name = propdef.getName();
         // add returns false for a name already seen: definitions a, b, a fail at the third, and
         // the message names the step and a.
         if (!names.add(name)) {
            // Falls back to the step's position when the definition has none, so the exception
            // always has a position.
            ParseSourcePosition position = propdef.getPosition()
               .orElse(step.getPosition());
            String message = String.format("non-unique property definition name: step=%s propdef=%s",
                  step.getName()
                     .quote(),
                  name.quote());
            throw new NonUniquePropertyDefinitionNameException(Optional.of(position), message);
         }
      }
   }
}
