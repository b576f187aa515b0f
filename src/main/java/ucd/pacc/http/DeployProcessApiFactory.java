/*
 * Creates a DeployProcessApi bound to one HTTP client and one base URL, both non-null.
 */
package ucd.pacc.http;

import org.apache.http.impl.client.CloseableHttpClient;

/**
 * Creates {@link DeployProcessApi} instances.
 */
public class DeployProcessApiFactory {

  public DeployProcessApi create(CloseableHttpClient httpClient, String baseUrl) {
    return new DeployProcessApi(httpClient, baseUrl);
  }

}
