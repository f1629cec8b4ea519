/*
 * Checks that both list adapters hold back every item change until the main looper runs, then
 * report it as a range insertion or removal. check registers an observer, queues changes, asserts
 * that nothing is visible before idling, then asserts the item count and the exact sequence of
 * events.
 */
package me.lorrania.aridroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListAdapterTest {

	/**
	 * Adds two items, removes the second, adds one and clears: each change is made with its
	 * notification on the main looper, never before it.
	 */
	static void check(RecyclerView.Adapter<?> adapter, Runnable add, IntConsumer remove, Runnable clear) {
		// Only range insertions and removals are recorded. If clear fired a whole-list change
		// instead, "removed 0 2" would be missing and the final assertion would fail.
		List<String> events = new ArrayList<>();
		adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onItemRangeInserted(int start, int count) {
				events.add("inserted " + start + " " + count);
			}

			@Override
			public void onItemRangeRemoved(int start, int count) {
				events.add("removed " + start + " " + count);
			}
		});
		add.run();
		add.run();
		remove.accept(1);
		add.run();
		// Four changes are queued, yet the count is still 0 and no event has fired. After idling:
		// add at 0 gives [a], add at 1 gives [a,b], remove 1 gives [a], add at 1 gives [a,c], so
		// the count is 2.
		assertEquals(0, adapter.getItemCount());
		assertEquals(List.of(), events);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, adapter.getItemCount());
		// Clearing the two remaining items must be one range removal from 0, of count 2.
		clear.run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, adapter.getItemCount());
		assertEquals(List.of("inserted 0 1", "inserted 1 1", "removed 1 1", "inserted 1 1", "removed 0 2"), events);
	}

	@Test
	public void addRemoveAndClearChangeTheListWithItsNotificationOnTheMainLooper() {
		ReleaseListAdapter releases = new ReleaseListAdapter(RuntimeEnvironment.getApplication());
		// Null items are enough because no RecyclerView is attached, so nothing binds them; only
		// counts and notifications are checked.
		check(releases, () -> releases.addRelease(null), releases::removeRelease, releases::clearReleases);
		ArtistListAdapter artists = new ArtistListAdapter(RuntimeEnvironment.getApplication());
		check(artists, () -> artists.addArtist(null), artists::removeArtist, artists::clearArtists);
	}
}
