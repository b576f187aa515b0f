/*
 * Sets or clears the selected flag on a select property value depending on whether it is in a
 * fixed set of default values. The set comes from an optional single default or from a collection,
 * and cannot change after construction.
 */
package ucd.pacc.decompiler;

import static java.util.Collections.emptySet;
import static java.util.Collections.unmodifiableSet;
import static java.util.Objects.requireNonNull;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import ucd.pacc.model.SelectPropertyValue;

class DefaultValueSelector {

  private final Set<SelectPropertyValue> defaultValues;

  DefaultValueSelector(Optional<SelectPropertyValue> defaultValue) {
    this.defaultValues = requireNonNull(defaultValue).map(Collections::singleton).orElse(emptySet());
  }

  DefaultValueSelector(Collection<SelectPropertyValue> defaultValues) {
    this.defaultValues = unmodifiableSet(new HashSet<>(requireNonNull(defaultValues)));
    // The HashSet copy accepts null, so each member is checked afterwards; a null in the
    // collection throws NullPointerException, while duplicates simply collapse.
    this.defaultValues.forEach(Objects::requireNonNull);
  }

  public SelectPropertyValueWithSelectedFlag selectIfDefault(SelectPropertyValueWithSelectedFlag value) { 
    value.setSelected(defaultValues.contains(value.getValue()));
    return value;
  }

}
