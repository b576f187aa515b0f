/*
 * Reports that the source step named by an edge is absent; the position, message and step name go
 * unchanged to NoSuchStepException.
 */
package ucd.pacc.parser;

import java.util.Optional;

import ucd.pacc.model.ParseSourcePosition;
import ucd.pacc.model.StepName;

public class MissingEdgeSourceException extends NoSuchStepException {
   private static final long serialVersionUID = 1L;

   public MissingEdgeSourceException(Optional<ParseSourcePosition> position, String message,
         StepName stepName) {
      super(position, message, stepName);
   }

}
