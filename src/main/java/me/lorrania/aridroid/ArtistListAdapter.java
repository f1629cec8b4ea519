package me.lorrania.aridroid;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Adapter for the artist list. Whatever thread calls add, remove or clear, the list changes together
 * with its RecyclerView notification on the main looper, so the list view never reads it mid-change.
 */
public class ArtistListAdapter extends RecyclerView.Adapter<ArtistListAdapter.ArtistViewHolder> {

	Context context;
	Handler handler;
	ArrayList<ArtistModel> artists;
	LruCache<URL, Bitmap> avatarCache;

	public ArtistListAdapter(Context context) {
		this.context = context;
		this.handler = new Handler(Looper.getMainLooper());
		artists = new ArrayList<>();
		// LruCache counts entries here, not bytes, so at most 32 avatars are kept.
		avatarCache = new LruCache<>(32);
	}

	public void addArtist(ArtistModel artist) {
		handler.post(() -> {
			artists.add(artist);
			// Read after the add, so the notification names the slot just appended: a list of 3
			// grows to 4 and index is 3.
			int index = artists.size() - 1;
			notifyItemInserted(index);
		});
	}

	public void removeArtist(int index) {
		handler.post(() -> {
			artists.remove(index);
			notifyItemRemoved(index);
		});
	}

	public void clearArtists() {
		handler.post(() -> {
			// Read before clearing, so with 5 artists this reports positions 0 to 4 as removed.
			int size = artists.size();
			artists.clear();
			notifyItemRangeRemoved(0, size);
		});
	}

	@NonNull
	@Override
	public ArtistViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.artist_list_item, parent, false);
		return new ArtistViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull ArtistViewHolder holder, int position) {
		final ArtistModel artist = artists.get(position);

		// add onClick for website button
		holder.website.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// open web browser for this artist's website
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(artist.getWebsite()));
				try {
					context.startActivity(browserIntent);
				} catch (ActivityNotFoundException e) {
					// such as an empty website or one with no scheme
					System.err.printf("Failed to open website %s: %s\n", artist.getWebsite(), e);
				}
			}
		});

		// apply basic metadata
		holder.name.setText(artist.getName());

		// download and apply avatar; a late download for an earlier artist is dropped
		holder.avatar.setImageDrawable(null);
		holder.avatar.setTag(artist.getAvatarURL());
		if (!artist.getAvatarURL().isEmpty()) {
			holder.fetchAvatar(artist.getAvatarURL(), avatarCache);
		}
	}

	@Override
	public int getItemCount() {
		return artists.size();
	}

	public static class ArtistViewHolder extends RecyclerView.ViewHolder {

		ImageView avatar;
		TextView name;
		Button website;

		public ArtistViewHolder(@NonNull View itemView) {
			super(itemView);

			avatar = itemView.findViewById(R.id.artistAvatar);
			name = itemView.findViewById(R.id.artistName);
			website = itemView.findViewById(R.id.artistWebsite);
		}

		void fetchAvatar(String path, LruCache<URL, Bitmap> avatarCache) {
			// Network access is not allowed on the main thread; the bitmap goes back to the view
			// through avatar.post.
			new Thread(() -> {
				try {
					// The path is appended to BASE_URL as is, with no separator added.
					URL avatarURL = new URL(MainActivity.BASE_URL + path);

					// get avatar from cache if possible
					Bitmap cachedAvatar = avatarCache.get(avatarURL);
					if (cachedAvatar != null) {
						avatar.post(() -> {
							if (path.equals(avatar.getTag())) avatar.setImageBitmap(cachedAvatar);
						});
						return;
					}

					// otherwise, send network request for the requested avatar
					System.out.printf("Fetching %s...\n", avatarURL);
					HttpURLConnection connection = (HttpURLConnection) avatarURL.openConnection();
					connection.setRequestMethod("GET");
					connection.setRequestProperty("User-Agent", "aridroid/" + MainActivity.VERSION);
					connection.setRequestProperty("Accept", "image/*");

					Bitmap avatarImg;
					try (InputStream inputStream = connection.getInputStream()) {
						avatarImg = BitmapFactory.decodeStream(inputStream);
					} finally {
						connection.disconnect();
					}
					// Keyed by the full URL, so holders showing the same avatar share one
					// download.
					avatarCache.put(avatarURL, avatarImg);
					avatar.post(() -> {
						if (path.equals(avatar.getTag())) avatar.setImageBitmap(avatarImg);
					});
				} catch (Exception e) {
					// Any failure, such as a bad URL or an HTTP error, is only logged and leaves
					// the current image in place.
					System.err.printf("FATAL: Failed to fetch release artwork: %s\n", e);
				}
			}).start();
		}
	}
}
