/*
 * Facts about the championship's tracks for the race choice: the length of a race's track,
 * measured by building its Track from the track file (once per race).
 */
package dormerix.menu2;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import dormerix.core.Log;
import dormerix.menu.Screen;
import dormerix.race.FixedMath;
import dormerix.race.Track;
import dormerix.race.TrackData;

public final class TrackInfo {
	private Integer[] lengths = new Integer[9];

	public TrackInfo(Screen owner) {
	}

	/** The length in metres of the track of race (0..8); 0 when its file cannot be read. */
	public final Integer getLength(int race) {
		if (this.lengths[race] == null) {
			FixedMath.init();
			int metres = 0;
			InputStream in = dormerix.system.FileLoader.openStream(TrackData.path(race));
			if (in != null) {
				try {
					Track track = new Track();
					track.deserialize(new DataInputStream(in));
					metres = (int) (track.loopLength >> 12);
					track.release();
					in.close();
				} catch (IOException e) {
					Log.write(16, "TrackInfo: cannot read " + TrackData.path(race));
				}
			}
			this.lengths[race] = new Integer(metres);
		}
		return this.lengths[race];
	}
}
