/*
 * Collects the optional settings that property definitions share: a label, a description, a
 * pattern and a required flag. All of them start unset, and isAnySettingDefined reports whether at
 * least one has been given.
 */
package ucd.pacc.model;

import java.util.Objects;
import java.util.Optional;

public class CommonPropertyDefinitionOptions
{
  private Optional<PropertyLabel> label;
  private Optional<PropertyDescription> description;
  private Optional<PropertyPattern> pattern;
  private boolean required;

  public CommonPropertyDefinitionOptions()
  {
    this.label = Optional.empty();
    this.description = Optional.empty();
    this.pattern = Optional.empty();
  }

  /**
   * True as soon as one Optional is present or required is true, so it is false for a freshly
   * built instance.
   */
  public boolean isAnySettingDefined()
  {
    return label.isPresent() || description.isPresent() || pattern.isPresent() || required;
  }

  public Optional<PropertyLabel> getLabel()
  {
    return label;
  }

  public void setLabel(Optional<PropertyLabel> label)
  {
    this.label = label;
  }

  public Optional<PropertyDescription> getDescription()
  {
    return description;
  }

  public void setDescription(Optional<PropertyDescription> description)
  {
    this.description = description;
  }

  public boolean isRequired()
  {
    return required;
  }

  public void setRequired(boolean required)
  {
    this.required = required;
  }

  public Optional<PropertyPattern> getPattern()
  {
    return pattern;
  }

  public void setPattern(Optional<PropertyPattern> pattern)
  {
    // Rejects null; pass Optional.empty() to clear the pattern.
    this.pattern = Objects.requireNonNull(pattern);
  }
}
