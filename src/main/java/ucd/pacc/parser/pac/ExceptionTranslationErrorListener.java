/*
 * Turns the first syntax error the ANTLR parser reports into a SyntaxException wrapped in an
 * unchecked ParseExceptionCarrierException, because the overridden syntaxError cannot throw
 * checked exceptions; PacParser catches the carrier and rethrows the SyntaxException it holds.
 */
package ucd.pacc.parser.pac;

import java.util.Objects;
import java.util.Optional;

import org.antlr.v4.runtime.BaseErrorListener;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;
import org.antlr.v4.runtime.Token;

import ucd.pacc.model.ParseSourceName;
import ucd.pacc.model.ParseSourcePosition;
import ucd.pacc.parser.SyntaxException;
import ucd.pacc.util.ParseExceptionCarrierException;

/**
 * An ANTLR error listener which translates the ANTLR error into a {@link SyntaxException}.
 */
public class ExceptionTranslationErrorListener extends BaseErrorListener {

	private final ParseSourceName sourceName;

	public ExceptionTranslationErrorListener(final ParseSourceName sourceName) {
		this.sourceName = sourceName;
		// A null source name is rejected with a NullPointerException, so no listener is ever built
		// with a null name.
		Objects.requireNonNull(sourceName);
	}

	@Override
	public void syntaxError(Recognizer<?, ?> recognizer, Object offendingSymbol, int line,
			int charPositionInLine, String msg, RecognitionException e) {
		// The position stays empty when the offending symbol is not a Token; the line and
		// charPositionInLine arguments are never used to build it.
		Optional<ParseSourcePosition> position = Optional.empty();
		if (offendingSymbol instanceof Token) {
			Token token = (Token) offendingSymbol;
			// ANTLR columns start at 0, so 1 is added: a token at charPositionInLine 4 is reported
			// at column 5.
			position = Optional.of(new ParseSourcePosition(sourceName, token.getLine(),
					token.getCharPositionInLine() + 1));
		}
		throw new ParseExceptionCarrierException(new SyntaxException(position, msg, e));
	}

}
