/*
 * Starts the download command for component processes: the parser accepts only --component, and
 * fetching uses the API's component-process call.
 */
package ucd.pacc.main;

import javax.json.spi.JsonProvider;

import ucd.pacc.decompiler.DecompilerFactory;
import ucd.pacc.http.DeployProcessApi;
import ucd.pacc.http.DeployProcessApiFactory;
import ucd.pacc.http.HttpClientFactory;
import ucd.pacc.util.IOFactory;

/**
 * Command to download a component process.
 */
public class DownloadComponentProcessMain {
    public static void main(String[] args) {
        // The state wraps the real process, so a failure ends with System.exit(1).
        new DownloadProcessCommand(new GlobalProcessState(args), new IOFactory(), new HttpClientFactory(), new DeployProcessApiFactory(),
                JsonProvider.provider(), new DecompilerFactory(), new ArgumentParser(Arguments.COMPONENT_FLAG),
                DeployProcessApi::getComponentProcess).execute();
    }
}
