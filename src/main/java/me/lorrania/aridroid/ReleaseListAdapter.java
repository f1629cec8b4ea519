/*
 * Shows the release list. The activity's worker thread calls add and clear, and these change the
 * list and notify the RecyclerView on the main looper. Binding fills each row's title, year,
 * joined primary artist names and type label, and starts a background artwork download. Downloads
 * share one LruCache per adapter, keyed by the full URL. A result is applied only if the view's
 * tag still holds the same path, so a recycled row never shows another release's artwork.
 */
package me.lorrania.aridroid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class ReleaseListAdapter extends RecyclerView.Adapter<ReleaseListAdapter.ReleaseViewHolder> {

	/**
	 * Maps the API's type strings to string resource ids; the map is static, so every adapter
	 * instance refills the same map, and putting an existing key just stores the same id again.
	 */
	public static HashMap<String, Integer> ReleaseTypes = new HashMap<>();

	Context context;
	Handler handler;
	ArrayList<ReleaseModel> releases;
	LruCache<URL, Bitmap> artworkCache;

	public ReleaseListAdapter(Context context) {
		this.context = context;
		this.handler = new Handler(Looper.getMainLooper());
		releases = new ArrayList<>();
		ReleaseTypes.put("single", R.string.release_type_single);
		ReleaseTypes.put("album", R.string.release_type_album);
		ReleaseTypes.put("ep", R.string.release_type_ep);
		ReleaseTypes.put("lp", R.string.release_type_lp);
		ReleaseTypes.put("compilation", R.string.release_type_compilation);
		ReleaseTypes.put("upcoming", R.string.release_type_upcoming);
		// With the default entry size the cache counts entries, so it holds at most 32 bitmaps
		// before it evicts the least recently used one.
		artworkCache = new LruCache<>(32);
	}

	// As in the artist list, each change is made with its notification on the main looper.
	public void addRelease(ReleaseModel release) {
		handler.post(() -> {
			releases.add(release);
			int index = releases.size() - 1;
			notifyItemInserted(index);
		});
	}

	/**
	 * The index is read when the posted task runs, so it must still be valid after any changes
	 * posted earlier; otherwise ArrayList.remove throws IndexOutOfBoundsException.
	 */
	public void removeRelease(int index) {
		handler.post(() -> {
			releases.remove(index);
			notifyItemRemoved(index);
		});
	}

	public void clearReleases() {
		handler.post(() -> {
			// The size is taken before clearing so that the notification covers every removed row;
			// an empty list gives a range of zero.
			int size = releases.size();
			releases.clear();
			notifyItemRangeRemoved(0, size);
		});
	}

	@NonNull
	@Override
	public ReleaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.release_list_item, parent, false);
		return new ReleaseViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull ReleaseViewHolder holder, int position) {
		final ReleaseModel release = releases.get(position);

		// download and apply artwork; a late download for an earlier release is dropped
		holder.artwork.setImageDrawable(null);
		// The drawable is cleared first so a recycled view shows no stale image while loading, and
		// the tag is set before the fetch starts so the download thread can compare against it.
		holder.artwork.setTag(release.getArtworkURL());
		// An empty path starts no download and leaves the view blank.
		if (!release.getArtworkURL().isEmpty()) {
			holder.fetchReleaseArtwork(release.getArtworkURL(), artworkCache);
		}
		holder.artwork.setContentDescription(release.getTitle() + " artwork");

		// apply basic metadata
		holder.title.setText(release.getTitle());
		// Calendar.getInstance uses the default time zone, so the shown year is the one in the
		// device's zone.
		Calendar c = Calendar.getInstance(Locale.GERMANY);
		c.setTime(release.getReleaseDate());
		holder.year.setText(String.valueOf(c.get(Calendar.YEAR)));

		// collect main artists
		StringBuilder artists = new StringBuilder();
		// Keeps only credits whose isPrimary is true, in their original order.
		ArrayList<MusicCreditModel> mainArtists = new ArrayList<>();
		for (int j = 0; j < release.getCredits().size(); j++) {
			if (!release.getCredits().get(j).isPrimary()) continue;
			mainArtists.add(release.getCredits().get(j));
		}
		// Joins names with commas and an ampersand before the last: one name gives A, two give A &
		// B, three give A, B & C, and none leave the text empty.
		for (int j = 0; j < mainArtists.size(); j++) {
			if (j == 0) {
				artists.append(mainArtists.get(j).getName());
			} else if (j == mainArtists.size() - 1) {
				artists.append(" & ").append(mainArtists.get(j).getName());
			} else {
				artists.append(", ").append(mainArtists.get(j).getName());
			}
		}
		holder.artist.setText(artists.toString());

		// type
		holder.type.setText(ReleaseTypes.getOrDefault(
			release.getType(),
			R.string.release_type_unknown
		));
	}

	@Override
	public int getItemCount() {
		return releases.size();
	}

	public static class ReleaseViewHolder extends RecyclerView.ViewHolder {

		ImageView artwork;
		TextView title;
		TextView year;
		TextView artist;
		TextView type;

		public ReleaseViewHolder(@NonNull View itemView) {
			super(itemView);

			artwork = itemView.findViewById(R.id.artistAvatar);
			title = itemView.findViewById(R.id.musicTitle);
			year = itemView.findViewById(R.id.musicYear);
			artist = itemView.findViewById(R.id.musicArtist);
			type = itemView.findViewById(R.id.musicType);
		}

		/**
		 * Each call runs on a new thread, and the URL is BASE_URL with the path appended
		 * unchanged.
		 */
		void fetchReleaseArtwork(String artworkPath, LruCache<URL, Bitmap> artworkCache) {
			new Thread(() -> {
				try {
					// A malformed URL throws MalformedURLException, which the catch below logs,
					// and the view stays blank.
					URL artworkURL = new URL(MainActivity.BASE_URL + artworkPath);

					// get artwork from cache if possible
					Bitmap artwork = artworkCache.get(artworkURL);
					// A cache hit skips the network, but the bitmap is still applied through post
					// so the ImageView is touched only on the main thread, and only if its tag
					// still equals this path.
					if (artwork != null) {
						this.artwork.post(() -> {
							if (artworkPath.equals(this.artwork.getTag())) this.artwork.setImageBitmap(artwork);
						});
						return;
					}

					// otherwise, send network request for the requested artwork
					System.out.printf("Fetching %s...\n", artworkURL);
					HttpURLConnection connection = (HttpURLConnection) artworkURL.openConnection();
					connection.setRequestMethod("GET");
					connection.setRequestProperty("User-Agent", "aridroid/" + MainActivity.VERSION);
					connection.setRequestProperty("Accept", "image/*");

					Bitmap artworkImg;
					try (InputStream inputStream = connection.getInputStream()) {
						// decodeStream returns null for data it cannot decode, and LruCache.put
						// rejects a null value with NullPointerException, so such a response is
						// logged, and nothing is cached or shown.
						artworkImg = BitmapFactory.decodeStream(inputStream);
					} finally {
						connection.disconnect();
					}
					artworkCache.put(artworkURL, artworkImg);
					// The tag check drops a download that finishes after the holder was rebound to
					// another release.
					this.artwork.post(() -> {
						if (artworkPath.equals(this.artwork.getTag())) this.artwork.setImageBitmap(artworkImg);
					});
				} catch (Exception e) {
					// Any failure, including an HTTP error status from getInputStream, ends only
					// this download, and the row keeps an empty image.
					System.err.printf("FATAL: Failed to fetch release artwork: %s\n", e);
				}
			}).start();
		}
	}
}
