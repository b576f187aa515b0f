/*
 * Wraps either a PropertyName or a PropertyExpression behind one Stringish type. The private
 * constructor means the nested Name and Expression classes are the only variants. Each variant
 * passes value, escape, string form and hash to the object it wraps. Equality holds only between
 * two variants of the same kind that wrap equal values.
 */
package ucd.pacc.model;

import java.util.Objects;

public abstract class PropertyNameOrExpression implements Stringish {

	public static PropertyNameOrExpression create(String nameOrExpression) {
		// Any '$' in the text makes it an expression, so "a$b" becomes an Expression and
		// "app.name" becomes a Name. A null argument throws NullPointerException here.
		if (nameOrExpression.indexOf('$') != -1) {
			return createForExpression(new PropertyExpression(nameOrExpression));
		}
		return createForName(new PropertyName(nameOrExpression));
	}

	public static PropertyNameOrExpression createForName(PropertyName name) {
		return new Name(name);
	}

	public static PropertyNameOrExpression createForExpression(PropertyExpression expression) {
		return new Expression(expression);
	}

	private PropertyNameOrExpression() {
	}
	
	/**
	 * These are redeclared abstract so that each variant must supply its own toString, equals and
	 * hashCode rather than inherit Object's identity versions.
	 */
	public abstract String toString();
	
	public abstract boolean equals(Object obj);
	
	public abstract int hashCode();
	
	private static final class Name extends PropertyNameOrExpression {

		private final PropertyName name;

		private Name(PropertyName name) {
			this.name = name;
			Objects.requireNonNull(name);
		}

		@Override
		public String getValue() {
			return name.getValue();
		}

		@Override
		public String escape() {
			return name.escape();
		}

		@Override
		public String toString() {
			return name.toString();
		}

		@Override
		public int hashCode() {
			return name.hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			// A Name never equals an Expression, even when both hold the same text.
			if (obj instanceof Name) {
				Name rhs = (Name) obj;
				return name.equals(rhs.name);
			}
			return false;
		}
		
	}

	private static final class Expression extends PropertyNameOrExpression {

		private final PropertyExpression expression;

		private Expression(PropertyExpression expression) {
			this.expression = expression;
			Objects.requireNonNull(expression);
		}

		@Override
		public String getValue() {
			return expression.getValue();
		}

		@Override
		public String escape() {
			return expression.escape();
		}

		@Override
		public String toString() {
			return expression.toString();
		}

		@Override
		public int hashCode() {
			return expression.hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			// Same rule as Name.equals: only another Expression with an equal wrapped expression
			// matches.
			if (obj instanceof Expression) {
				Expression rhs = (Expression) obj;
				return expression.equals(rhs.expression);
			}
			return false;
		}

	}

}
