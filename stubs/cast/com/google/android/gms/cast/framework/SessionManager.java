// Stand-in for Cast framework SessionManager: there is no Cast device here, only one stand-in
// receiver. startSession connects to it (what picking a device in the Cast dialog does) and tells
// the listeners onSessionStarted; endCurrentSession disconnects and tells them onSessionEnded.
package com.google.android.gms.cast.framework;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SessionManager {
    private final List<SessionManagerListener<CastSession>> listeners = new ArrayList<>();
    private CastSession currentCastSession;

    SessionManager() {
    }

    public void addSessionManagerListener(SessionManagerListener<CastSession> listener, Class<CastSession> sessionClass) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeSessionManagerListener(SessionManagerListener<CastSession> listener, Class<CastSession> sessionClass) {
        listeners.remove(listener);
    }

    public CastSession getCurrentCastSession() {
        return currentCastSession;
    }

    public void startSession() {
        if (currentCastSession != null) return;
        CastSession session = new CastSession();
        currentCastSession = session;
        String sessionId = UUID.randomUUID().toString();
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
            listener.onSessionStarted(session, sessionId);
        }
    }

    public void endCurrentSession(boolean stopCasting) {
        CastSession session = currentCastSession;
        if (session == null) return;
        currentCastSession = null;
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
            listener.onSessionEnded(session, 0);
        }
    }
}
