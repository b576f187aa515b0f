/*
 * Builds an Apache HttpClient that answers authentication challenges with the given user name and
 * password, and uses the library's default SSL socket factory for https connections.
 */
package ucd.pacc.http;

import java.security.GeneralSecurityException;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

public class HttpClientFactory {

  /**
   * Create an HTTP client that authenticates using
   * a username and a password.
   */
  @SuppressWarnings("deprecation")
  public CloseableHttpClient create(String user, String password)
      throws GeneralSecurityException
  {
    CredentialsProvider provider = new BasicCredentialsProvider();
    // AuthScope.ANY offers these credentials to any host, port and realm that asks for them, not
    // just one server.
    provider.setCredentials(
        AuthScope.ANY, new UsernamePasswordCredentials(user, password));
    return HttpClients.custom()
        .setDefaultCredentialsProvider(provider)
        .setSSLSocketFactory(SSLConnectionSocketFactory.getSocketFactory())
        .build();
  }
}
