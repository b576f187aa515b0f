/*
 * Reports that the target step named by an edge is absent; the position, message and step name go
 * unchanged to NoSuchStepException.
 */
package ucd.pacc.parser;

import java.util.Optional;

import ucd.pacc.model.ParseSourcePosition;
import ucd.pacc.model.StepName;

public class MissingEdgeTargetException extends NoSuchStepException {
   private static final long serialVersionUID = 1L;

   public MissingEdgeTargetException(Optional<ParseSourcePosition> position, String message,
         StepName stepName) {
      super(position, message, stepName);
   }

}
