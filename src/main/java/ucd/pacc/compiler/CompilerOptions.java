/*
 * Holds the optional comment that Compiler hands to its graph builder; it starts empty, and
 * setComment rejects null.
 */
package ucd.pacc.compiler;

import static java.util.Objects.requireNonNull;

import java.util.Optional;

public class CompilerOptions implements TranslatorOptions {
  
  private Optional<String> comment = Optional.empty();

  public Optional<String> getComment() {
    return comment;
  }

  public void setComment(Optional<String> comment) {
    this.comment = requireNonNull(comment);
  }

}
