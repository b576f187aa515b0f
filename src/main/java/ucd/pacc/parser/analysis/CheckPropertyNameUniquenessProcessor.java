/*
 * Rejects a step that holds two properties with the same name. Only steps implementing
 * PropertyContainer are checked, and a new name set is built for each step, so one name may appear
 * in several steps. The first repeat found raises NonUniquePropertyNameException.
 */
package ucd.pacc.parser.analysis;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import ucd.pacc.model.ParseSourcePosition;
import ucd.pacc.model.Property;
import ucd.pacc.model.PropertyContainer;
import ucd.pacc.model.PropertyName;
import ucd.pacc.model.Step;
import ucd.pacc.parser.NonUniquePropertyNameException;
import ucd.pacc.parser.ParseException;
import ucd.pacc.util.StepGraphProcessor;

/**
 * Check that all property names are unique (within the same Step)
 */
public class CheckPropertyNameUniquenessProcessor
extends StepGraphProcessor<CheckPropertyNameUniquenessProcessor> {
   @Override
   protected CheckPropertyNameUniquenessProcessor createNestedInstance() {
      return new CheckPropertyNameUniquenessProcessor();
   }

   @Override
   protected void processStep(Step step) throws ParseException {
      if (step instanceof PropertyContainer) {
         PropertyContainer container = (PropertyContainer) step;
         checkPropertyNameUniqueness(step, container);
      }
   }

   protected void checkPropertyNameUniqueness(Step step, PropertyContainer container)
   throws ParseException {
      Set<PropertyName> names = new HashSet<>();
      for (Property property : container.getProperties()) {
         PropertyName name = property.getName();
         // add returns false for a name already seen: properties x, y, x fail at the third, and
         // the message names the step and x.
         if (!names.add(name)) {
            // Falls back to the step's position when the property has none, so the exception
            // always has a position.
            ParseSourcePosition position = property.getPosition()
               .orElse(step.getPosition());
            String message = String.format("non-unique property name: step=%s property=%s",
                  step.getName()
                     .quote(),
                  name.quote());
            throw new NonUniquePropertyNameException(Optional.of(position), message);
         }
      }
   }
}
