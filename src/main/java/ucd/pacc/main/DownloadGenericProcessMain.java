/*
 * Starts the download command for generic processes. The parser is built with no accepted flags,
 * so any --option is rejected and no parent can be given.
 */
package ucd.pacc.main;

import javax.json.spi.JsonProvider;

import ucd.pacc.decompiler.DecompilerFactory;
import ucd.pacc.http.DeployProcessApi;
import ucd.pacc.http.DeployProcessApiFactory;
import ucd.pacc.http.HttpClientFactory;
import ucd.pacc.util.IOFactory;

/**
 * Command to download a generic process.
 */
public class DownloadGenericProcessMain {
    public static void main(String[] args) {
        // Fetching uses the API's generic-process call, and a failure ends with System.exit(1).
        new DownloadProcessCommand(new GlobalProcessState(args), new IOFactory(), new HttpClientFactory(), new DeployProcessApiFactory(),
                JsonProvider.provider(), new DecompilerFactory(), new ArgumentParser(), DeployProcessApi::getGenericProcess).execute();
    }
}
