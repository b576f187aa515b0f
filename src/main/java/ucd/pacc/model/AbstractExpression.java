/*
 * Base for string-valued expressions whose validity check reports only the first problem found. A
 * length problem wins over a syntax problem. The syntax check passes by default, and subclasses
 * override it to add rules.
 */
package ucd.pacc.model;

import java.util.Optional;
import java.util.stream.Stream;

import ucd.pacc.util.Util;

public abstract class AbstractExpression extends StringishImpl {
    public AbstractExpression(String value) {
        super(value);
    }

    @Override
    protected Optional<RuntimeException> checkValueValidity() {
        return Stream
                .concat(
                        Util.stream(checkValueLengthValidity()),
                        Util.stream(checkValueSyntaxValidity()))
                .findFirst();
    }

    protected Optional<RuntimeException> checkValueSyntaxValidity() {
        return Optional.empty();
    }
}
