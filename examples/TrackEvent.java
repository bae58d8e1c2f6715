/*
 * Tracks two events to the collector at ADDRESS, and prints this application's token. After
 * mvn -B verify, beside java stubs/Collector.java 5455:
 *
 *   java -Djava.library.path=target/native -cp target/classes examples/TrackEvent.java localhost:5455 [tokenfile]
 */
import gardalin.AssociationID;
import gardalin.Event;
import gardalin.Server;
import gardalin.impl.ServerImpl;

public class TrackEvent {

	public static void main(String[] args) throws Exception {
		Server server = new ServerImpl(args[0]);
		if (args.length > 1) {
			server.setTokenFile(args[1]);
		}
		Event event = server.createEvent();
		event.setType(Event.Type.STARTED);
		event.setTimestamp(System.currentTimeMillis() / 1000, 250);
		event.getInstanceID().setID("i-7");
		event.getHorizontalID().setCallerID(AssociationID.Caller.CICS);
		event.getHorizontalID().setLinkID("L-1");
		event.getHorizontalID().getStitchIDs().put("s", "1");
		event.getVerticalID().setCallerID(AssociationID.Caller.USER);
		event.getHorizontalContext().put("user", "ann");
		server.track(event);
		System.out.println("token " + server.getToken());

		Event finished = server.createEvent();
		finished.setType(Event.Type.FINISHED);
		finished.getInstanceID().setID("i-7");
		server.track(finished);
		server.close();
	}
}
