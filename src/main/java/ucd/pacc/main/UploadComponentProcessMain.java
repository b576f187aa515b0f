/*
 * Entry point for uploading a component process. It wires real factories and the default JSON
 * provider into an UploadProcessCommand. Its argument parser accepts the comment and component
 * flags, and DeployProcessApi::putComponentProcess is the final upload call. execute then runs the
 * command.
 */
package ucd.pacc.main;

import javax.json.spi.JsonProvider;

import ucd.pacc.compiler.CompilerFactory;
import ucd.pacc.http.DeployProcessApi;
import ucd.pacc.http.DeployProcessApiFactory;
import ucd.pacc.http.HttpClientFactory;
import ucd.pacc.util.IOFactory;

public class UploadComponentProcessMain {
    public static void main(String[] args) {
        var command = new UploadProcessCommand(new GlobalProcessState(args),
                new IOFactory(),
                new HttpClientFactory(),
                new DeployProcessApiFactory(),
                JsonProvider.provider(),
                new CompilerFactory(),
                new ArgumentParser(Arguments.COMMENT_FLAG, Arguments.COMPONENT_FLAG),
                DeployProcessApi::putComponentProcess);
        command.execute();
    }
}
