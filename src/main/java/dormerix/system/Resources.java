/*
 * The player's settings: language, music and difficulty, kept in the RMS record store "settings".
 */
package dormerix.system;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import dormerix.race.RaceSettings;

public final class Resources {
	public static int language;
	public static boolean musicEnabled;

	/**
	 * Defaults only. load then overwrites them from the store when a saved record exists.
	 */
	public static void init() {
		language = 0;
		musicEnabled = true;
	}

	public static void load() {
		try {
			// The store is opened without creating it. When it is missing, the call throws and the
			// values in memory are kept.
			RecordStore store = RecordStore.openRecordStore("settings", false);
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
			// The order of the reads, int then boolean then int, must match the writes in release.
			language = in.readInt();
			musicEnabled = in.readBoolean();
			RaceSettings.difficulty = in.readInt();
			store.closeRecordStore();
		} catch (Exception e) {
			// no settings saved yet: the defaults stay
		}
	}

	public static void release() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(language);
			out.writeBoolean(musicEnabled);
			out.writeInt(RaceSettings.difficulty);
			byte[] data = bytes.toByteArray();
			// Creates the store on the first save. A new record store numbers its first record 1,
			// which is the record that load and later saves use.
			RecordStore store = RecordStore.openRecordStore("settings", true);
			if (store.getNumRecords() == 0)
				store.addRecord(data, 0, data.length);
			else
				store.setRecord(1, data, 0, data.length);
			store.closeRecordStore();
		} catch (Exception e) {
			// A failed save is only printed, and the settings are lost at exit.
			System.out.println("Settings not saved: " + e);
		}
	}
}
