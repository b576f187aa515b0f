/*
 * Parses PAC source text into a StepGraph: an ANTLR lexer and parser build a parse tree, a
 * PacTransformVisitor turns the tree into the graph, and a fixed series of processors then checks
 * the graph and fills its lookup maps. Any ParseExceptionCarrierException raised inside the try,
 * such as the one the error listener throws for a syntax error, is unwrapped and its cause
 * rethrown.
 */
package ucd.pacc.parser.pac;

import java.io.IOException;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CodePointCharStream;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.tree.ParseTree;

import ucd.pacc.model.StepGraph;
import ucd.pacc.parser.ParseException;
import ucd.pacc.parser.ParseSource;
import ucd.pacc.parser.Parser;
import ucd.pacc.parser.analysis.CheckMissingActionTargetProcessor;
import ucd.pacc.parser.analysis.CheckNoCyclesProcessor;
import ucd.pacc.parser.analysis.CheckNoOrphansProcessor;
import ucd.pacc.parser.analysis.CheckPropertyDefinitionDefaultsAgainstPatternsProcessor;
import ucd.pacc.parser.analysis.CheckPropertyDefinitionNameUniquenessProcessor;
import ucd.pacc.parser.analysis.CheckPropertyNameUniquenessProcessor;
import ucd.pacc.parser.analysis.CheckStepAnchorUniquenessProcessor;
import ucd.pacc.parser.analysis.CheckStepNameUniquenessProcessor;
import ucd.pacc.parser.analysis.PopulateStepByAnchorMapProcessor;
import ucd.pacc.parser.analysis.PopulateStepByNameMapProcessor;
import ucd.pacc.parser.pac.antlr.AntlrLexer;
import ucd.pacc.parser.pac.antlr.AntlrParser;
import ucd.pacc.util.ParseExceptionCarrierException;

public class PacParser implements Parser {

	@Override
	public StepGraph parse(ParseSource source) throws IOException, ParseException {
		try {
			// Create the ANTLR lexer
			CodePointCharStream stream = CharStreams.fromReader(source.getReader(),
					source.getName().getValue());
			AntlrLexer lexer = new AntlrLexer(stream);
			AntlrParser parser = new AntlrParser(new CommonTokenStream(lexer));
			// Removing ANTLR's default listeners stops syntax errors from only being printed to
			// the console while parsing carries on; the added listener throws on the first error
			// instead. Only the parser's listeners are replaced, and the lexer keeps its own.
			parser.removeErrorListeners();
			parser.addErrorListener(new ExceptionTranslationErrorListener(source.getName()));
			ParseTree tree = parser.parse();
			// Create the visitor to process the parse tree
			PacTransformVisitor visitor = new PacTransformVisitor(source.getName());
			// Process the parse tree to extract the step graph
			StepGraph graph = (StepGraph) visitor.visit(tree);
			// Run checks and initialise fields
			new CheckStepNameUniquenessProcessor().process(graph);
			new CheckStepAnchorUniquenessProcessor().process(graph);
			new CheckPropertyNameUniquenessProcessor().process(graph);
			new CheckPropertyDefinitionNameUniquenessProcessor().process(graph);
			new CheckPropertyDefinitionDefaultsAgainstPatternsProcessor().process(graph);
			// Name and anchor uniqueness are checked before the by-name and by-anchor maps are
			// filled, and the action-target, orphan and cycle checks run only after both maps
			// exist.
			new PopulateStepByNameMapProcessor().process(graph);
			new PopulateStepByAnchorMapProcessor().process(graph);
			new CheckMissingActionTargetProcessor().process(graph);
			new CheckNoOrphansProcessor().process(graph);
			new CheckNoCyclesProcessor().process(graph);
			return graph;
		}
		// Rethrow the carried parse exception
		catch (ParseExceptionCarrierException e) {
			// The cause is rethrown directly, which compiles only because its static type fits the
			// IOException and ParseException this method declares.
			throw e.getCause();
		}
	}

}
