/*
 * Starts the download command for application processes: the parser accepts only --application,
 * and fetching uses the API's application-process call.
 */
package ucd.pacc.main;

import javax.json.spi.JsonProvider;

import ucd.pacc.decompiler.DecompilerFactory;
import ucd.pacc.http.DeployProcessApi;
import ucd.pacc.http.DeployProcessApiFactory;
import ucd.pacc.http.HttpClientFactory;
import ucd.pacc.util.IOFactory;

/**
 * Command to download an application process.
 */
public class DownloadApplicationProcessMain {
    public static void main(String[] args) {
        // The state wraps the real process, so a failure ends with System.exit(1).
        new DownloadProcessCommand(new GlobalProcessState(args), new IOFactory(), new HttpClientFactory(), new DeployProcessApiFactory(),
                JsonProvider.provider(), new DecompilerFactory(), new ArgumentParser(Arguments.APPLICATION_FLAG),
                DeployProcessApi::getApplicationProcess).execute();
    }
}
