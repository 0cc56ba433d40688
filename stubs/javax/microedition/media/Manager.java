/*
 * Stand-in for the handset's AMR audio, not the MIDP library class: MicroEmulator 2.0.4's Manager
 * returns null for "audio/amr", and the game uses the player at once. This one hands back a silent
 * Player that moves through the MIDP player states and plays nothing. It comes before
 * microemu-midp on the run and test classpaths; only the member the game calls is here.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class Manager {

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        // A null stream gives a MediaException here, whereas the MMAPI Manager throws
        // IllegalArgumentException for it.
        if (stream == null) {
            throw new MediaException("no stream");
        }
        // Any content type is accepted here; the real Manager throws MediaException when it cannot
        // create a player for the type.
        return new SilentPlayer(type);
    }

    private static class SilentPlayer implements Player {
        private final String type;
        private final Vector listeners = new Vector();
        private int state = UNREALIZED;

        SilentPlayer(String type) {
            this.type = type;
        }

        private void check() {
            if (state == CLOSED) {
                throw new IllegalStateException("closed");
            }
        }

        private void send(String event, Object data) {
            for (int i = 0; i < listeners.size(); i++) {
                ((PlayerListener) listeners.elementAt(i)).playerUpdate(this, event, data);
            }
        }

        public void realize() {
            check();
            if (state == UNREALIZED) {
                state = REALIZED;
            }
        }

        public void prefetch() {
            realize();
            if (state == REALIZED) {
                state = PREFETCHED;
            }
        }

        public void start() {
            prefetch();
            if (state == PREFETCHED) {
                state = STARTED;
                send(PlayerListener.STARTED, new Long(0));
            }
        }

        public void stop() {
            check();
            if (state == STARTED) {
                state = PREFETCHED;
                send(PlayerListener.STOPPED, new Long(0));
            }
        }

        public void deallocate() {
            check();
            if (state == STARTED) {
                stop();
            }
            if (state == PREFETCHED) {
                state = REALIZED;
            }
        }

        public void close() {
            if (state != CLOSED) {
                state = CLOSED;
                send(PlayerListener.CLOSED, null);
            }
        }

        public int getState() {
            return state;
        }

        public String getContentType() {
            check();
            return type;
        }

        public long setMediaTime(long now) {
            check();
            return 0;
        }

        public long getMediaTime() {
            return 0;
        }

        /**
         * Always 0 here; a real Player gives the media length in microseconds, or TIME_UNKNOWN.
         */
        public long getDuration() {
            return 0;
        }

        public void setLoopCount(int count) {
            check();
        }

        public void addPlayerListener(PlayerListener listener) {
            check();
            if (listener != null) {
                listeners.addElement(listener);
            }
        }

        public void removePlayerListener(PlayerListener listener) {
            check();
            listeners.removeElement(listener);
        }

        public Control getControl(String name) {
            return null;
        }

        public Control[] getControls() {
            return new Control[0];
        }
    }
}
