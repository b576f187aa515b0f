/*
 * Base for the small string value types. It rejects a null value, then runs a validity check at
 * construction and throws the reported exception. Subclasses narrow the allowed length by
 * overriding the min and max. Equality and hashing use the string value, and toString gives the
 * quoted form.
 */
package ucd.pacc.model;

import java.util.Objects;
import java.util.Optional;

import ucd.pacc.util.Util;

abstract class StringishImpl implements Stringish {

	private final String value;

	StringishImpl(String value) {
		this.value = value;
		Objects.requireNonNull(value);
		// This runs inside this constructor, before any subclass constructor body, so overrides of
		// the check and length methods must not depend on subclass fields.
		Optional<RuntimeException> reason = checkValueValidity();
		if (reason.isPresent()) {
			throw reason.get();
		}
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return quote();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		} else if (obj == null || !getClass().isInstance(obj)) {
			return false;
		} else {
			return getValue().equals(((Stringish) obj).getValue());
		}
	}

	@Override
	public int hashCode() {
		return getValue().hashCode();
	}

	protected int getMinLength() {
		return 0;
	}
	
	protected int getMaxLength() {
		return Integer.MAX_VALUE;
	}
	
	protected String getValueName() {
		return getClass().getSimpleName();
	}
	
	protected Optional<RuntimeException> checkValueValidity() {
	    return checkValueLengthValidity();
	}
	
	protected Optional<RuntimeException> checkValueLengthValidity() {
		String val = getValue();
		// For example, StepName "" has length 0, below its minimum of 1, which yields "StepName is
		// too short".
		if (val.length() < getMinLength()) {
			return Optional.of(new IllegalArgumentException(getValueName() + " is too short: value=" + Util.quote(value)));
		} else if (val.length() > getMaxLength()) {
			return Optional.of(new IllegalArgumentException(getValueName() + " is too long: value=" + Util.quote(value)));
		} else {
			return Optional.empty();
		}
	}
}
