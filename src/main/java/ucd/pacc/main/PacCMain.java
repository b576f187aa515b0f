package ucd.pacc.main;

import ucd.pacc.compiler.CompilerFactory;
import ucd.pacc.util.IOFactory;

/**
 * Entry point that compiles process text to json.
 */
public class PacCMain {
    public static void main(String[] args) {
        // The compiler factory makes this command translate process text into json.
        new TranslatorCommand(new GlobalProcessState(args), new IOFactory(), new CompilerFactory()).execute();
    }
}
