/*
 * The championship career: chosen car, the race reached (0..8), the best time of each race and the
 * points that unlock cars. Kept as one record in the RMS record store "career".
 */
package dormerix.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class Progress {
	public static final int RACE_COUNT = 9;
	public static final int CAR_COUNT = 10;
	public static int selectedCar;
	public static int currentRace;
	public static int[] bestTimes = new int[RACE_COUNT];
	public static int points;
	// true once a career was started or found in the store; only then is it saved
	private static boolean career;

	static {
		clear();
	}

	private static void clear() {
		selectedCar = 0;
		currentRace = 0;
		points = 0;
		for (int i = 0; i < RACE_COUNT; i++)
			bestTimes[i] = Integer.MAX_VALUE;
	}

	// starts afresh; the old career is overwritten by the next save()
	public static void startNew() {
		clear();
		career = true;
	}

	public static boolean hasSavedCareer() {
		return career;
	}

	public static boolean isCarUnlocked(int car) {
		return points >= car * 10;
	}

	public static int getPoints() {
		return points;
	}

	// three races a city
	public static int getCityId(int race) {
		return race / 3 + 1;
	}

	public static int getEventId(int race) {
		return race + 1;
	}

	public static void load() {
		clear();
		career = false;
		try {
			RecordStore store = RecordStore.openRecordStore("career", true);
			RecordEnumeration records = store.enumerateRecords(null, null, false);
			if (records.hasNextElement()) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(records.nextRecord()));
				selectedCar = in.readInt();
				currentRace = in.readInt();
				points = in.readInt();
				for (int i = 0; i < RACE_COUNT; i++)
					bestTimes[i] = in.readInt();
				career = true;
			}
			records.destroy();
			store.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Career not loaded: " + e);
		}
	}

	public static void save() {
		if (!career)
			return;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(selectedCar);
			out.writeInt(currentRace);
			out.writeInt(points);
			for (int i = 0; i < RACE_COUNT; i++)
				out.writeInt(bestTimes[i]);
			byte[] data = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore("career", true);
			RecordEnumeration records = store.enumerateRecords(null, null, false);
			if (records.hasNextElement())
				store.setRecord(records.nextRecordId(), data, 0, data.length);
			else
				store.addRecord(data, 0, data.length);
			records.destroy();
			store.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Career not saved: " + e);
		}
	}
}
