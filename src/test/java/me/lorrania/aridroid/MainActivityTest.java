/*
 * Drives MainActivity against an in-process HTTP server bound to the host and port of base_url, so
 * the app's own requests reach it. Each test stores response bodies by path, starts the activity
 * and idles the main looper until both lists reach the expected sizes. The server logs every
 * request with its Accept and User-Agent headers so tests can check what was fetched and how.
 * Helpers scroll a row into view, read its text, and check that a rebound holder never shows an
 * image fetched for its earlier position.
 */
package me.lorrania.aridroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The jobs through MainActivity, against a small server of the test's own at base_url. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	HttpServer server;
	/**
	 * Response bodies keyed by request path. It is a concurrent map because the server thread
	 * reads it while the test thread writes to it.
	 */
	Map<String, byte[]> responses = new ConcurrentHashMap<>();
	/**
	 * Each entry is "path Accept User-Agent". Copy-on-write lets the test stream the list while
	 * the server thread appends to it.
	 */
	List<String> requests = new CopyOnWriteArrayList<>();
	MainActivity activity;

	@Before
	public void startServer() throws Exception {
		URI base = URI.create(RuntimeEnvironment.getApplication().getString(R.string.base_url));
		// A backlog of 0 lets the system pick its default.
		server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			requests.add(path + " " + exchange.getRequestHeaders().getFirst("Accept") + " "
					+ exchange.getRequestHeaders().getFirst("User-Agent"));
			byte[] body = responses.get(path);
			// An unknown path gets a 404 with length -1, which means no body. A known path gets a
			// 200 with its exact byte length.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// Both endpoints default to empty arrays. A test can then override only the list it
		// checks, and start(0, 0) finishes.
		responses.put("/api/v1/music", "[]".getBytes());
		responses.put("/api/v1/artist", "[]".getBytes());
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 250 rounds of 20 ms each, plus idle time. The condition is checked right after each
		// idle, so results posted to the main looper count at once.
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			Thread.sleep(20);
		}
		// Reports a timeout as a test failure instead of returning as if the condition held.
		fail("timed out");
	}

	RecyclerView start(int releases, int artists) throws InterruptedException {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		RecyclerView musicList = activity.findViewById(R.id.musicList);
		RecyclerView artistList = activity.findViewById(R.id.artistList);
		waitFor(() -> musicList.getAdapter().getItemCount() == releases
				&& artistList.getAdapter().getItemCount() == artists);
		// Returns musicList when releases are expected and artistList otherwise. A test that
		// expects both gets only the release list.
		return releases > 0 ? musicList : artistList;
	}

	/** The row at this position as the list lays it out, scrolled into view. */
	static View row(RecyclerView list, int position) throws InterruptedException {
		// A holder exists only for a row that has been laid out. Scrolling queues that layout, and
		// idling inside waitFor runs it.
		list.scrollToPosition(position);
		waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Rebinds a row's holder to a position without an image, also while its own fetch runs: no image stays or lands. */
	static void rebindDropsImage(RecyclerView list, View row, int with, int without, LruCache<?, ?> cache) throws Exception {
		RecyclerView.ViewHolder holder = list.getChildViewHolder(row);
		ImageView image = row.findViewById(R.id.artistAvatar);
		// Binding the position without an image must clear the drawable that the earlier bind set.
		list.getAdapter().bindViewHolder(holder, without);
		assertNull(image.getDrawable());
		// Emptying the cache forces the next bind of `with` to fetch again over the network.
		cache.evictAll();
		list.getAdapter().bindViewHolder(holder, with);
		// Rebinds to the imageless position while that fetch is still in flight.
		list.getAdapter().bindViewHolder(holder, without);
		// A cache size of 1 shows the fetch finished and stored its image. The sleep and idle then
		// give any late delivery time to reach the view before the check that it is still empty.
		waitFor(() -> cache.size() == 1);
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(image.getDrawable());
	}

	static String release(String id, String title, String type, String date, String artwork, String artists) {
		return String.format("{\"id\":\"%s\",\"title\":\"%s\",\"type\":\"%s\",\"releaseDate\":\"%s\","
				+ "\"artwork\":\"%s\",\"buylink\":\"\",\"copyright\":\"\",\"artists\":[%s]}",
				id, title, type, date, artwork, artists);
	}

	@Test
	public void startBindsBothListsAndReadsVersionAndBaseUrl() throws Exception {
		start(0, 0);
		for (int id : new int[] {R.id.musicList, R.id.artistList}) {
			RecyclerView list = activity.findViewById(id);
			assertNotNull(list.getAdapter());
			assertEquals(LinearLayoutManager.VERTICAL, ((LinearLayoutManager) list.getLayoutManager()).getOrientation());
		}
		assertEquals("1.0", MainActivity.VERSION);
		assertEquals(activity.getString(R.string.base_url), MainActivity.BASE_URL);
		assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());

		View main = activity.findViewById(R.id.main);
		// Insets of 1, 2, 3 and 4 must become the padding of main, in left, top, right, bottom
		// order.
		ViewCompat.dispatchApplyWindowInsets(main, new WindowInsetsCompat.Builder()
				.setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(1, 2, 3, 4)).build());
		assertEquals(List.of(1, 2, 3, 4), List.of(main.getPaddingLeft(), main.getPaddingTop(),
				main.getPaddingRight(), main.getPaddingBottom()));
	}

	@Test
	public void releaseListShowsEachReleaseAndSkipsAnUnparsedDate() throws Exception {
		// Release 3's date has no time part, so the expected rows skip it and only three of the
		// four appear. The expectations below also show the rules: "mixtape" shows as "Unknown",
		// two names are joined with " & ", and three as "A, B & C".
		responses.put("/api/v1/music", ("[" + release("1", "One", "single", "2021-03-04T10:00:00Z", "/art/1.png", "\"A\"") + ","
				+ release("2", "Two", "album", "2022-05-06T10:00:00Z", "", "\"A\",\"B\"") + ","
				+ release("3", "Bad", "ep", "2022-05-06", "", "\"A\"") + ","
				+ release("4", "Four", "mixtape", "2023-07-08T10:00:00Z", "", "\"A\",\"B\",\"C\"") + "]").getBytes());
		responses.put("/art/1.png", png());
		RecyclerView list = start(3, 0);
		String[][] expected = {{"One", "2021", "A", "Single"}, {"Two", "2022", "A & B", "Album"},
				{"Four", "2023", "A, B & C", "Unknown"}};
		for (int i = 0; i < expected.length; i++) {
			View row = row(list, i);
			assertEquals(List.of(expected[i]), List.of(text(row, R.id.musicTitle), text(row, R.id.musicYear),
					text(row, R.id.musicArtist), text(row, R.id.musicType)));
			// Release rows reuse the artistAvatar id for their artwork image.
			assertEquals(expected[i][0] + " artwork", row.findViewById(R.id.artistAvatar).getContentDescription());
		}
		// The version 1.0 shows up in the User-Agent header, and JSON is asked for by the Accept
		// header.
		assertTrue(requests.contains("/api/v1/music application/json aridroid/1.0"));
		ImageView artwork = row(list, 0).findViewById(R.id.artistAvatar);
		waitFor(() -> artwork.getDrawable() instanceof BitmapDrawable);
		assertTrue(requests.contains("/art/1.png image/* aridroid/1.0"));
		// Position 0 has artwork and position 1 has none.
		rebindDropsImage(list, row(list, 0), 0, 1, ((ReleaseListAdapter) list.getAdapter()).artworkCache);

		// A response that is not an array keeps the list; a release missing a field ends the loop.
		ReleaseListAdapter adapter = (ReleaseListAdapter) list.getAdapter();
		activity.updateReleaseList("{}", adapter);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, adapter.getItemCount());
		// Only "Five" is left afterwards, so the three earlier releases were cleared before
		// parsing, and "Seven", after the broken entry, never arrives.
		activity.updateReleaseList("[" + release("5", "Five", "lp", "2024-01-01T00:00:00Z", "", "\"A\"")
				+ ",{\"id\":\"6\"}," + release("7", "Seven", "lp", "2024-01-01T00:00:00Z", "", "\"A\"") + "]", adapter);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, adapter.getItemCount());
		assertEquals("Five", adapter.releases.get(0).getTitle());
	}

	@Test
	public void artistListShowsNamesCachesAvatarsAndOpensWebsite() throws Exception {
		// Bo has an empty website and avatar, for the no-image and no-handler cases below.
		responses.put("/api/v1/artist", ("[{\"id\":\"1\",\"name\":\"Ana\",\"website\":\"https://ana.example\",\"avatar\":\"/img/ana.png\"},"
				+ "{\"id\":\"2\",\"name\":\"Bo\",\"website\":\"\",\"avatar\":\"\"}]").getBytes());
		responses.put("/img/ana.png", png());
		RecyclerView list = start(0, 2);
		View row = row(list, 0);
		assertEquals("Ana", text(row, R.id.artistName));
		assertEquals("Bo", text(row(list, 1), R.id.artistName));

		ImageView avatar = row.findViewById(R.id.artistAvatar);
		waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
		// Clears the image, then rebinds. The request list below lists the avatar path once, so
		// this second image comes from the cache.
		avatar.setImageDrawable(null);
		list.getAdapter().bindViewHolder(list.getChildViewHolder(row), 0);
		waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
		// Release requests are filtered out because the activity also fetches the release list at
		// start.
		assertEquals(List.of("/api/v1/artist", "/img/ana.png"),
				requests.stream().map(r -> r.split(" ")[0]).filter(p -> !p.equals("/api/v1/music")).toList());
		assertNull(((ImageView) row(list, 1).findViewById(R.id.artistAvatar)).getDrawable());

		row.findViewById(R.id.artistWebsite).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://ana.example", intent.getDataString());
		// A website that no app opens, such as an empty one, is not a crash.
		shadowOf(activity.getApplication()).checkActivities(true);
		row(list, 1).findViewById(R.id.artistWebsite).performClick();
		rebindDropsImage(list, row, 0, 1, ((ArtistListAdapter) list.getAdapter()).avatarCache);
	}

	static byte[] png() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A 4×4 RGB PNG, the smallest valid image needed, which decodes into a BitmapDrawable.
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}
}
