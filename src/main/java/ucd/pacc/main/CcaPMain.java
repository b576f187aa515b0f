package ucd.pacc.main;

import ucd.pacc.decompiler.DecompilerFactory;
import ucd.pacc.util.IOFactory;

/**
 * Entry point that decompiles process json to text.
 */
public class CcaPMain {
    public static void main(String[] args) {
        new TranslatorCommand(new GlobalProcessState(args), new IOFactory(), new DecompilerFactory()).execute();
    }
}
