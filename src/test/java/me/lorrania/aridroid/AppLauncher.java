/*
 * Launches MainActivity under Robolectric against the API at base_url, polls until both lists hold
 * items or the time runs out, then prints every release row's title, year, artist and type and
 * every artist's name. It borrows MainActivityTest's row and text helpers, so each value is read
 * from the row as laid out on screen after scrolling to it.
 */
package me.lorrania.aridroid;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here, against the API at base_url, and prints what its
 * screen shows. Not part of the test run: `mvn -B test -Dtest=AppLauncher`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() throws InterruptedException {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		RecyclerView musicList = activity.findViewById(R.id.musicList);
		RecyclerView artistList = activity.findViewById(R.id.artistList);
		// At most 100 rounds of 100 ms, about ten seconds. If either list stays empty, for example
		// because its endpoint returns an empty array, the loop runs the full time and prints
		// whatever it has.
		for (int i = 0; i < 100 && (musicList.getAdapter().getItemCount() == 0
				|| artistList.getAdapter().getItemCount() == 0); i++) {
			// Idling runs work posted to the main looper, such as adapter updates. The sleep gives
			// the fetches running off the main thread time to finish.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		System.out.println("Releases:");
		for (int i = 0; i < musicList.getAdapter().getItemCount(); i++) {
			View row = MainActivityTest.row(musicList, i);
			System.out.printf("  %s | %s | %s | %s%n", MainActivityTest.text(row, R.id.musicTitle),
					MainActivityTest.text(row, R.id.musicYear), MainActivityTest.text(row, R.id.musicArtist),
					MainActivityTest.text(row, R.id.musicType));
		}
		System.out.println("Artists:");
		for (int i = 0; i < artistList.getAdapter().getItemCount(); i++) {
			System.out.println("  " + MainActivityTest.text(MainActivityTest.row(artistList, i), R.id.artistName));
		}
	}
}
