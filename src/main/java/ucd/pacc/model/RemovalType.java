/*
 * Marker type for removal-kind enums such as RollbackRemovalType; it adds nothing to
 * ModelValueEnum.
 */
package ucd.pacc.model;

public interface RemovalType extends ModelValueEnum {

}
