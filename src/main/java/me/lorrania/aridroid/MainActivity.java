/*
 * Sets up the main screen's two RecyclerViews and fills them from the server's JSON API. onCreate
 * first stores the app version and base URL in static fields, because the request threads and the
 * adapters' download threads read them. It then starts one worker thread for releases and one for
 * artists, and binds the adapters afterwards. Each thread reads the whole response body, parses it
 * as a JSON array and calls the adapter's clear and add methods, which queue the real list changes
 * on the main looper in call order. Network and parse failures are only logged to standard error.
 */
package me.lorrania.aridroid;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

	/**
	 * Both are set in onCreate before any fetch thread starts, and Thread.start makes these writes
	 * visible to those threads; they stay null until an activity has been created.
	 */
	public static String VERSION;
	public static String BASE_URL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EdgeToEdge.enable(this);
		setContentView(R.layout.activity_main);
		// EdgeToEdge lets content draw behind the system bars, so the root view is padded by their
		// insets to keep the lists clear of them; the insets are returned unchanged.
		ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
			Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
			v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
			return insets;
		});

		// The lookup targets the app's own package; a NameNotFoundException is rethrown unchecked,
		// so onCreate fails rather than continuing with no version for the User-Agent.
		try {
			VERSION = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}

		BASE_URL = getResources().getString(R.string.base_url);

		// load music list
		ReleaseListAdapter releaseAdapter = new ReleaseListAdapter(this);
		// The adapters' lists are changed and notified on the main thread, only after onCreate
		// returns and the lists are bound.
		fetchReleaseData(releaseAdapter);

		// load artist list
		ArtistListAdapter artistAdapter = new ArtistListAdapter(this);
		fetchArtistData(artistAdapter);

		// bind music list to UI
		RecyclerView musicList = findViewById(R.id.musicList);
		musicList.setAdapter(releaseAdapter);
		musicList.setLayoutManager(new LinearLayoutManager(this));

		// bind artist list to UI
		RecyclerView artistList = findViewById(R.id.artistList);
		artistList.setAdapter(artistAdapter);
		artistList.setLayoutManager(new LinearLayoutManager(this));
	}

	void fetchReleaseData(ReleaseListAdapter adapter) {
		new Thread(() -> {
			try {
				// The path is appended to BASE_URL as is; URI.create throws
				// IllegalArgumentException for an invalid result, which the catch below logs.
				URL musicAPI = URI.create(BASE_URL + "/api/v1/music").toURL();

				// send network request for music data
				System.out.printf("Fetching %s...\n", musicAPI);
				HttpURLConnection musicAPIConn = (HttpURLConnection) musicAPI.openConnection();
				musicAPIConn.setRequestMethod("GET");
				musicAPIConn.setRequestProperty("User-Agent", "aridroid/" + VERSION);
				musicAPIConn.setRequestProperty("Accept", "application/json");

				// read response
				ByteArrayOutputStream responseBuffer = new ByteArrayOutputStream();
				// The body is copied 1024 bytes at a time until read returns -1 at the end of the
				// stream.
				byte[] buffer = new byte[1024];
				int bufferLength;
				// getInputStream throws IOException for an HTTP error status, so such a response
				// ends in the catch below and nothing is added.
				try (InputStream inputStream = musicAPIConn.getInputStream()) {
					while ((bufferLength = inputStream.read(buffer)) != -1) {
						responseBuffer.write(buffer, 0, bufferLength);
					}
				} finally {
					musicAPIConn.disconnect();
				}

				// ByteArrayOutputStream.toString decodes with the platform default charset;
				// parsing runs on this worker thread, and only the adapter's posted tasks touch
				// the list.
				updateReleaseList(responseBuffer.toString(), adapter);
			} catch (Exception e) {
				System.err.printf("Failed to fetch music data: %s\n", e);
			}
		}).start();
	}

	/**
	 * The clear is queued before any add, and the handler runs tasks in posting order, so old rows
	 * go first and new ones append in array order; a JSONException stops the loop, but releases
	 * already queued stay.
	 */
	void updateReleaseList(String response, ReleaseListAdapter adapter) {
		try {
			JSONArray releases = new JSONArray(response);
			adapter.clearReleases();
			for (int i = 0; i < releases.length(); i++) {
				JSONObject release = releases.getJSONObject(i);

				// collect credits
				ArrayList<MusicCreditModel> credits = new ArrayList<>();
				// Each artist name becomes one credit; a release without an artists array throws
				// JSONException and ends the whole update.
				JSONArray artists = release.getJSONArray("artists");
				for (int j = 0; j < artists.length(); j++) {
					credits.add(new MusicCreditModel("", artists.getString(j), "", true));
				}

				// add release entry
				String buyLink = release.getString("buylink");
				// The pattern expects a literal Z right after the seconds, so a date string
				// without it throws ParseException.
				SimpleDateFormat dfISO8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.GERMANY);
				Date releaseDateISO8601;
				try {
					releaseDateISO8601 = dfISO8601.parse(release.getString("releaseDate"));
				} catch (ParseException e) {
					System.err.printf("Failed to parse date for release %s: %s\n", release.getString("id"), e);
					// Only this release is skipped, and the loop goes on with the next one.
					continue;
				}
				adapter.addRelease(new ReleaseModel(
					release.getString("id"),
					release.getString("title"),
					"",
					release.getString("type"),
					releaseDateISO8601,
					release.getString("artwork"),
					"Buy",
					buyLink,
					release.getString("copyright"),
					null,
					credits
				));
			}
		} catch (JSONException e) {
			System.err.printf("Failed to parse JSON response: %s\n", e);
		}
	}

	/**
	 * Uses the same request and read steps as fetchReleaseData, against the artist endpoint.
	 */
	void fetchArtistData(ArtistListAdapter adapter) {
		new Thread(() -> {
			try {
				URL artistAPI = URI.create(BASE_URL + "/api/v1/artist").toURL();

				// send network request for artist data
				System.out.printf("Fetching %s...\n", artistAPI);
				HttpURLConnection artistAPIConn = (HttpURLConnection) artistAPI.openConnection();
				artistAPIConn.setRequestMethod("GET");
				artistAPIConn.setRequestProperty("User-Agent", "aridroid/" + VERSION);
				artistAPIConn.setRequestProperty("Accept", "application/json");

				// read response
				ByteArrayOutputStream responseBuffer = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int bufferLength;
				try (InputStream inputStream = artistAPIConn.getInputStream()) {
					while ((bufferLength = inputStream.read(buffer)) != -1) {
						responseBuffer.write(buffer, 0, bufferLength);
					}
				} finally {
					artistAPIConn.disconnect();
				}

				updateArtistList(responseBuffer.toString(), adapter);
			} catch (Exception e) {
				System.err.printf("Failed to fetch artist data: %s\n", e);
			}
		}).start();
	}

	/**
	 * Clears the list, then appends each artist in array order; a missing id, name, website or
	 * avatar key throws JSONException, which stops the loop with earlier artists already queued.
	 */
	void updateArtistList(String response, ArtistListAdapter adapter) {
		try {
			JSONArray artists = new JSONArray(response);
			adapter.clearArtists();
			for (int i = 0; i < artists.length(); i++) {
				JSONObject artist = artists.getJSONObject(i);
				adapter.addArtist(new ArtistModel(
					artist.getString("id"),
					artist.getString("name"),
					artist.getString("website"),
					artist.getString("avatar")
				));
			}
		} catch (JSONException e) {
			System.err.printf("Failed to parse JSON response: %s\n", e);
		}
	}
}
