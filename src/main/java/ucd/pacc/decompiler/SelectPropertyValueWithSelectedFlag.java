/*
 * Pairs one select property value with a selected flag that can change after construction, so a
 * value can be marked as a default and read back when its text is written.
 */
package ucd.pacc.decompiler;

import static java.util.Objects.requireNonNull;

import ucd.pacc.model.SelectPropertyValue;

/**
 * A select value on its way to the text, with whether it is written as selected (a default). The
 * flag starts cleared; DefaultValueSelector sets it.
 */
class SelectPropertyValueWithSelectedFlag {

  private final SelectPropertyValue value;
  private boolean selected;

  SelectPropertyValueWithSelectedFlag(SelectPropertyValue value) {
    // A null value fails here with NullPointerException rather than later, when the value is read.
    this.value = requireNonNull(value);
  }

  public SelectPropertyValue getValue() {
    return value;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

}
