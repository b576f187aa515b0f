/*
 * Holds one parsed select entry: its value, where it appeared in the source, and whether it was
 * marked as a default. Lombok rejects a null position or value at construction.
 */
package ucd.pacc.parser.pac;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NonNull;
import ucd.pacc.model.ParseSourcePosition;
import ucd.pacc.model.SelectPropertyValue;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
class SelectPropertyValueNode {

    @Getter
    @NonNull
    private final ParseSourcePosition position;
    @Getter
    @NonNull
    private final SelectPropertyValue value;
    @Getter
    private final boolean selected;
}
