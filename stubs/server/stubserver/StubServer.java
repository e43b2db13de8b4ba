// Stand-in for the outside servers: the backend (api.medservice.example:443), Solr (www.medservice.example:8983)
// and the Aliyun OSS object store (port 80), started as one process; prints READY when all listen.
package stubserver;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
	public static void main(String[] args) throws Exception {
		char[] pass = "stubpass".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-keystore.p12"))) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		State.get();
		Backend b = new Backend();
		AccountRoutes.register(b);
		ServiceRoutes.register(b);
		SoRoutes.register(b);
		HttpsServer api = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.ip", "127.0.0.1"), 443), 0);
		api.setHttpsConfigurator(new HttpsConfigurator(ssl));
		api.createContext("/", b::handle);
		api.setExecutor(Executors.newCachedThreadPool());
		api.start();
		SolrServer.start(ssl);
		OssServer.start();
		System.out.println("READY");
		System.out.flush();
	}
}
