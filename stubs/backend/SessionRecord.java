package backend;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for the app's backend server (see BackendServer): reads one uploaded
 * session record and computes its diary figures. Rows are tab-separated, as the app's session
 * code writes them (Util.store):
 *   TYPE  sport-subtype            DATA  ms value
 *   MAP   ms accuracy speed lat lng alt
 *   EXTRA_CSC  ms cadence speed    EXTRA_PAUSE_START ms    EXTRA_PAUSE_END ms    EXTRA_LAP seconds
 * A DATA value is read by the record's type (TestMode): RPE = Borg score 6..20, TCTT = the TCTT
 * time, HRM = heart rate in beats per minute. EXTRA_LAP (a lap's seconds) and EXTRA_CSC rows
 * don't bear on the figures beyond the time span. Malformed rows are skipped.
 *
 * Rules:
 * - duration = (last row time - record timestamp) - paused spans (PAUSE_START to the next
 *   PAUSE_END; an unclosed pause runs to the last row).
 * - distance (km) = sum of haversine distances between consecutive MAP fixes (mean Earth radius
 *   6371 km).
 * - intensity f = share of VO2max, averaged over the DATA readings, each weighted by the time
 *   until the next reading (or the end):
 *     RPE:  f = (score - 6) / 14 (the Borg scale runs from rest, 6, to maximal effort, 20);
 *     HRM:  %HRmax = hr / (208 - 0.7 * age) (Tanaka 2001), f = (%HRmax - 0.37) / 0.64
 *           (Swain 1994: %HRmax = 0.64 * %VO2max + 37);
 *     TCTT: the app's own level rule, ipt = -5.0684 * (time / profile tctt) + 6.2369, f = ipt / 6.2369
 *           (no reading without a profile tctt).
 *   Without readings, moving speed S (m/min, distance / active time) gives VO2 by the ACSM walking
 *   (S < 134: 3.5 + 0.1 S) or running (3.5 + 0.2 S) equation. With neither, f = 0.5 (moderate).
 *   f is clamped to 0..1.
 * - VO2 (ml/kg/min) = max(3.5, f * VO2max); MET = VO2 / 3.5; kcal = MET * weight (kg) * active hours.
 * - energy share from fat: RER = 0.80 + 0.20 f (rest 0.80 to 1.00 at VO2max); fat share =
 *   (1.00 - RER) / 0.29 (non-protein RQ: 0.71 all fat, 1.00 all carbohydrate).
 *   fat g = kcal * share / 9; glucose g = kcal * (1 - share) / 4.
 * Profile defaults, used only where the profile lacks the value: weight 70 kg, age 30,
 * VO2max 35 ml/kg/min.
 */
final class SessionRecord {
	static final double DEFAULT_WEIGHT = 70, DEFAULT_VO2MAX = 35, DEFAULT_INTENSITY = 0.5;
	static final int DEFAULT_AGE = 30;

	String sport = "";
	long activeMs;
	double distKm, intensity, kcal, fat, glu;

	SessionRecord(String text, long start, String mode, Double weight, Integer age, Double vo2max,
			Integer tctt) {
		List<double[]> data = new ArrayList<double[]>(); // {ms, value}
		long last = start, pauseStart = -1, paused = 0;
		double[] prevFix = null;
		for (String line : (text == null ? "" : text).split("\r?\n")) {
			String[] c = line.trim().split("\t");
			try {
				if (c[0].equals("TYPE")) sport = c.length > 1 ? c[1] : "";
				if (c.length < 2 || c[0].equals("TYPE") || c[0].equals("EXTRA_LAP")) continue;
				long ms = Long.parseLong(c[1].trim());
				switch (c[0]) {
				case "DATA": data.add(new double[] { ms, Double.parseDouble(c[2]) }); break;
				case "MAP":
					double[] fix = { Double.parseDouble(c[4]), Double.parseDouble(c[5]) };
					if (prevFix != null) distKm += haversineKm(prevFix, fix);
					prevFix = fix;
					break;
				case "EXTRA_CSC": break; // counts for the time span only
				case "EXTRA_PAUSE_START": if (pauseStart < 0) pauseStart = ms; break;
				case "EXTRA_PAUSE_END":
					if (pauseStart >= 0) paused += Math.max(0, ms - pauseStart);
					pauseStart = -1;
					break;
				default: continue;
				}
				last = Math.max(last, ms);
			} catch (RuntimeException malformed) {
				// skipped
			}
		}
		if (pauseStart >= 0) paused += Math.max(0, last - pauseStart);
		activeMs = Math.max(0, last - start - paused);

		double w = weight != null && weight > 0 ? weight : DEFAULT_WEIGHT;
		double vmax = vo2max != null && vo2max > 0 ? vo2max : DEFAULT_VO2MAX;
		int a = age != null ? age : DEFAULT_AGE;

		// time-weighted mean of the readings' intensities
		data.sort((x, y) -> Double.compare(x[0], y[0]));
		double sumFW = 0, sumW = 0, sumF = 0;
		int n = 0;
		for (int i = 0; i < data.size(); i++) {
			Double f = share(mode, data.get(i)[1], a, tctt);
			if (f == null) continue;
			double wt = (i + 1 < data.size() ? data.get(i + 1)[0] : last) - data.get(i)[0];
			sumFW += f * Math.max(0, wt);
			sumW += Math.max(0, wt);
			sumF += f;
			n++;
		}
		double hours = activeMs / 3600000.0;
		double vo2;
		if (n > 0) {
			intensity = clamp(sumW > 0 ? sumFW / sumW : sumF / n);
			vo2 = Math.max(3.5, intensity * vmax);
		} else if (distKm > 0 && hours > 0) {
			double s = distKm * 1000 / (hours * 60); // m/min
			vo2 = 3.5 + (s < 134 ? 0.1 : 0.2) * s;
			intensity = clamp(vo2 / vmax);
		} else {
			intensity = DEFAULT_INTENSITY;
			vo2 = Math.max(3.5, intensity * vmax);
		}
		kcal = vo2 / 3.5 * w * hours;
		double rer = 0.80 + 0.20 * intensity;
		double fatShare = clamp((1.00 - rer) / 0.29);
		fat = kcal * fatShare / 9;
		glu = kcal * (1 - fatShare) / 4;
	}

	/** A reading's intensity as a share of VO2max, or null when it can't be judged. */
	private static Double share(String mode, double v, int age, Integer tctt) {
		if ("RPE".equals(mode)) return clamp((v - 6) / 14);
		if ("HRM".equals(mode)) return clamp((v / (208 - 0.7 * age) - 0.37) / 0.64);
		if ("TCTT".equals(mode) && tctt != null && tctt > 0)
			return clamp((-5.0684 * (v / tctt) + 6.2369) / 6.2369);
		return null;
	}

	private static double clamp(double f) {
		return Math.max(0, Math.min(1, f));
	}

	private static double haversineKm(double[] p, double[] q) {
		double dLat = Math.toRadians(q[0] - p[0]), dLng = Math.toRadians(q[1] - p[1]);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(p[0]))
				* Math.cos(Math.toRadians(q[0])) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}
