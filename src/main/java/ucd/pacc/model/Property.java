package ucd.pacc.model;

import java.util.Objects;
import java.util.Optional;

/**
 * The model of a named expression.
 */
public class Property {
    private final PropertyName name;
    private PropertyExpression expression;
    private Optional<ParseSourcePosition> position;
    
    /**
     * Construction.
     * @param name the property name
     * @param expression expression for the property value
     */
    public Property (PropertyName name, PropertyExpression expression) {
        // The name is fixed for the property's lifetime; only the expression and position can
        // change.
        this.name = name;
        Objects.requireNonNull(name);
        this.expression = expression;
        Objects.requireNonNull(expression);
        // Empty until setPosition is called, e.g. for a property not read from source.
        position = Optional.empty();
    }
    
    /**
     * The property name, which is either the key of the property name/value pair,
     * or the identRef from standalone [usage].
     * @return
     */
    public PropertyName getName() {
        return name;
    }
    
    /**
     * The property expression, which needs to be evaluated to determine the value of the
     * property.
     * @return
     */
    public PropertyExpression getExpression() {
        return expression;
    }
    
    /**
     * Set the property expression.
     * @param expression
     */
    public void setExpression (PropertyExpression expression) {
        Objects.requireNonNull(expression);
        // Replaces the expression in place, so every container holding this Property sees the
        // change.
        this.expression = expression;
    }
    
    /**
     * Position where the property was seen in the parse unit.
     * @return the position
     */
    public Optional<ParseSourcePosition> getPosition() {
        return position;
    }
    
    /**
     * Set the position where the property was seen in the parse unit.
     * @param position
     */
    public void setPosition (Optional<ParseSourcePosition> position) {
        Objects.requireNonNull(position);
        // Null is rejected; use Optional.empty() for no position.
        this.position = position;
    }
    
    @Override
    public String toString() {
        // Shows the name and unevaluated expression, both quoted.
        return "{property " + getName().quote() + " = " + getExpression().quote() + "}";
    }
}
