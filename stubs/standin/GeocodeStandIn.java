/*
 * Stand-in for the Google Geocoding API's reverse geocoding (program.utility.googleapi.GoogleApi
 * builds its address on googleapi_url in config/global.properties; trasp1000 asks it the address of
 * each vehicle's last position), which can't be had here. ServerStandIn serves it at
 * /googleapi/geocode/json. It knows a few places, not the world's addresses: for latlng ("lat,lng")
 * it answers, as the service's first result, the address of the nearest place it knows when that
 * place is within MAX_KM; farther, ZERO_RESULTS, as the service answers coordinates it knows no
 * address for. A latlng that is not one is answered INVALID_REQUEST.
 */
package standin;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

final class GeocodeStandIn {

	/** The places known: address, latitude, longitude. */
	private static final Object[][] PLACES = {
			{ "Piazza del Duomo, 20122 Milano MI, Italia", 45.4641, 9.1919 },
			{ "Piazza della Repubblica, 00185 Roma RM, Italia", 41.9027, 12.4963 },
			{ "Piazza San Marco, 30124 Venezia VE, Italia", 45.4341, 12.3388 },
			{ "Piazza del Plebiscito, 80132 Napoli NA, Italia", 40.8359, 14.2488 },
			{ "Piazza Castello, 10122 Torino TO, Italia", 45.0712, 7.6856 },
			{ "Piazza Maggiore, 40124 Bologna BO, Italia", 44.4938, 11.3426 } };

	/** How far from a known place its address is still answered, in km. */
	private static final double MAX_KM = 2;

	private GeocodeStandIn() {
	}

	/** The answer to a request's query string (latlng, language, key). */
	static byte[] answer(String query) {
		String latlng = null;
		// The key and language are ignored; Google answers REQUEST_DENIED without a valid key.
		if (query != null)
			for (String pair : query.split("&"))
				if (pair.startsWith("latlng=")) latlng = URLDecoder.decode(pair.substring(7), StandardCharsets.UTF_8);
		JSONObject out = new JSONObject().put("results", new JSONArray());
		String[] coord = latlng == null ? new String[0] : latlng.split(",");
		double lat, lng;
		try {
			lat = Double.parseDouble(coord[0].trim());
			lng = Double.parseDouble(coord[1].trim());
		} catch (RuntimeException e) {
			return out.put("status", "INVALID_REQUEST").put("error_message", "Invalid request. Invalid 'latlng' parameter.").toString().getBytes(StandardCharsets.UTF_8);
		}
		Object[] nearest = null;
		double min = MAX_KM;
		for (Object[] place : PLACES) {
			double km = distance(lat, lng, (Double) place[1], (Double) place[2]);
			if (km <= min) {
				min = km;
				nearest = place;
			}
		}
		// This gives one result at most, and none beyond MAX_KM of six places; Google returns
		// several for most land coordinates.
		if (nearest == null) return out.put("status", "ZERO_RESULTS").toString().getBytes(StandardCharsets.UTF_8);
		out.getJSONArray("results").put(new JSONObject().put("formatted_address", nearest[0])
				.put("geometry", new JSONObject().put("location", new JSONObject().put("lat", nearest[1]).put("lng", nearest[2]))));
		return out.put("status", "OK").toString().getBytes(StandardCharsets.UTF_8);
	}

	/** The great-circle distance in km between two points (haversine). */
	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dlat = Math.toRadians(lat2 - lat1), dlng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dlat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dlng / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}
}
