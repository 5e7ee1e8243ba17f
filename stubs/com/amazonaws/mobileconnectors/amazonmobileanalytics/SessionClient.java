// Stand-in for the AWS mobile analytics SDK (the maker's SDK, not rebuilt): a session that is
// paused and resumed; each change is recorded as an event through the event client.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

public class SessionClient {
    private final EventClient eventClient;
    private boolean started;
    private boolean paused;

    SessionClient(EventClient eventClient) {
        this.eventClient = eventClient;
    }

    /** Starts the session on the first call; afterwards resumes a paused one. */
    public synchronized void resumeSession() {
        if (!started) {
            started = true;
            eventClient.recordEvent(eventClient.createEvent("_session.start"));
        } else if (paused) {
            paused = false;
            eventClient.recordEvent(eventClient.createEvent("_session.resume"));
        }
    }

    public synchronized void pauseSession() {
        if (started && !paused) {
            paused = true;
            eventClient.recordEvent(eventClient.createEvent("_session.pause"));
        }
    }
}
