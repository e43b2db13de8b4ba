// Stand-in for the backend at api.medservice.example: one route handler of the stand-in server.
package stubserver;

public interface Handler {
	Res handle(Req r) throws Exception;
}
