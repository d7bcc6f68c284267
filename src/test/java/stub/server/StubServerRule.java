package stub.server;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

/**
 * The stand-in server for one test: started with a fresh store, the app pointed at both through
 * the stub.server and stub.server.store settings; stopped before those settings go, so that no
 * late report lands in the shipped data (the server's handlers run on the thread that stop joins).
 */
public class StubServerRule extends ExternalResource {

    public final TemporaryFolder store = new TemporaryFolder();
    public HttpServer server;

    @Override
    protected void before() throws Throwable {
        store.create();
        server = StubServer.start(0);
        System.setProperty("stub.server", "http://127.0.0.1:" + server.getAddress().getPort());
        System.setProperty("stub.server.store", store.getRoot().getPath());
    }

    @Override
    protected void after() {
        server.stop(0);
        System.clearProperty("stub.server");
        System.clearProperty("stub.server.store");
        store.delete();
    }
}
