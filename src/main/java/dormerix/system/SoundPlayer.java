/*
 * Plays the looping MIDI music through javax.microedition.media. Any media failure leaves the game
 * silent.
 */
package dormerix.system;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundPlayer {
	public Player player = null;
	private boolean midiSupported = false;
	// the track the game has asked for, also while the game is silent
	public String playing = null;

	// Manager.getSupportedContentTypes may list nothing on a host that plays MIDI: play() tries, a failure stays silent
	public void init() {
		midiSupported = true;
	}

	public void play(String path) {
		playing = path;
		if (!midiSupported)
			return;
		try {
			InputStream stream = FileLoader.openStream(path);
			player = Manager.createPlayer(stream, "audio/midi");
			player.setLoopCount(-1);
			player.start();
		} catch (Exception e) {
			player = null;
		}
	}

	public void stop() {
		playing = null;
		if (player == null)
			return;
		try {
			player.stop();
		} catch (Exception e) {
		}
		player.close();
		player = null;
	}

	public void release() {
		stop();
		midiSupported = false;
	}
}
