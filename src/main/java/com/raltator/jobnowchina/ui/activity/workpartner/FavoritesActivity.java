/*
 * Shows the user's saved favorites in a vertical list and lets each entry be sent back to the
 * calling screen, viewed, edited or deleted through a four-choice dialog. The activity owns one
 * list that the adapter reads directly, so every server response changes that list in place and
 * then notifies the adapter. Loading starts when the window is attached, and a successful return
 * from the edit screen (request code 119, used for both adding and editing) triggers a fresh load.
 * Deletion posts the item id and removes the entry locally only after the server reports success.
 */
package com.raltator.jobnowchina.ui.activity.workpartner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.http.RequestManager;
import com.raltator.jobnowchina.model.FavoriteItem;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.ui.activity.BaseActivity;
import com.raltator.jobnowchina.ui.widget.xrecycler.XRecyclerView;
import com.raltator.jobnowchina.util.DisplayUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 收藏
 */
public class FavoritesActivity extends BaseActivity implements
		XRecyclerView.OnItemClickListener<FavoriteItem> {

	/**
	 * The same instance is passed to the adapter in onCreate, so it must be cleared and refilled
	 * rather than reassigned, or the list would stop updating.
	 */
	List<FavoriteItem> favItems;
	Adapter mAdapter;

	private void delFav(final FavoriteItem item) {
		JSHttp http = new JSHttp();
		// The server identifies the favorite only by its id; the rest of the item is not sent.
		http.putToBody("id", item.getId());
		http.post("/favorites/deleteFavorites", Resp.SimpleResp.class,
				new PostResponseListener() {
					@Override
					public void onPostResponse(JSHttp http, BaseResponse o) {
						hideLoading();
						try {
							if (o.success) {
								// Removed locally only on success, so a failed request leaves the
								// list as it was.
								favItems.remove(item);
								mAdapter.notifyDataSetChanged();
							} else {
								toast(o.msg);
							}
						} catch (Exception e) {
							toast("删除失败");
						}
					}
				});
	}

	void deleteItem(FavoriteItem item) {
		delFav(item);
	}

	void editItem(FavoriteItem item) {
		Intent intent = new Intent(this, EditFavoritesActivity.class);
		intent.putExtra("item", item);
		// Adding a favorite uses the same request code 119, so both flows reach the same reload in
		// onActivityResult.
		startActivityForResult(intent, 119);
	}

	void load() {
		showLoading();
		new JSHttp().post("/favorites/getFavoritesListByUid",
				Resp.FavResp.class, new PostResponseListener() {
					@Override
					public void onPostResponse(JSHttp http, BaseResponse o) {
						hideLoading();
						// The cast holds because FavResp.class was passed as the response type for
						// this request.
						Resp.FavResp resp = (Resp.FavResp) o;
						if (resp.success) {
							// Replaces the contents in place; if the response is not a success,
							// nothing is cleared and no message is shown.
							favItems.clear();
							favItems.addAll(resp.favoriteItems);
							mAdapter.notifyDataSetChanged();
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from other request codes, or a cancelled edit, leave the list unchanged.
		if (resultCode == Activity.RESULT_OK && requestCode == 119)
			load();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The list and adapter exist by now because onCreate runs before the window is attached;
		// the list is reloaded on each attach.
		load();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorites);
		setTitle(R.string.favorites);
		favItems = new ArrayList<>();

		getTitleBar().setRightButtonText("添加");

		RecyclerView rv = (RecyclerView) getView(R.id.recyclerview);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rv.setLayoutManager(layoutManager);
		// The activity is also the click listener, so taps reach onItemClick below.
		mAdapter = new Adapter(this, favItems, this);
		rv.setAdapter(mAdapter);
	}

	@Override
	public void onItemClick(final FavoriteItem item, int position) {
		new AlertDialog.Builder(this)
				.setItems(new CharSequence[] { "发送", "查看", "编辑", "删除" },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The index follows the order of the labels above: 0 send, 1 view,
								// 2 edit, 3 delete.
								if (which == 0)
									sendItem(item);
								else if (which == 1)
									viewItem(item);
								else if (which == 2)
									editItem(item);
								else if (which == 3)
									deleteItem(item);
							}
						}).show();
	}

	@Override
	public void onRightButtonPressed() {
		super.onRightButtonPressed();
		startActivityForResult(new Intent(this, EditFavoritesActivity.class),
				119);
	}

	void sendItem(FavoriteItem item) {
		Intent intent = new Intent();
		intent.putExtra("Favorite", item);
		// Hands the chosen item back to whichever screen started this one for a result, under the
		// extra key "Favorite", and closes this screen.
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	void viewItem(FavoriteItem item) {
		Intent intent = new Intent(this, FavoriteDetailActivity.class);
		intent.putExtra("item", item);
		startActivity(intent);
	}

	/**
	 * Draws the activity's list directly without copying it, so it sees every change once it is
	 * notified.
	 */
	static class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

		private List<FavoriteItem> items;
		XRecyclerView.OnItemClickListener<FavoriteItem> listener;
		WeakReference<Context> mCx;
		private LayoutInflater mInflater;

		public class ViewHolder extends RecyclerView.ViewHolder {
			public TextView text_pt;
			public TextView text;
			public TextView time;
			public ImageView img0;
			public View view_mid;

			public ViewHolder(View itemView) {
				super(itemView);
				text_pt = (TextView) itemView.findViewById(R.id.postion);
				text = (TextView) itemView.findViewById(R.id.textView);
				time = (TextView) itemView.findViewById(R.id.time);
				img0 = (ImageView) itemView.findViewById(R.id.imageView0);
				view_mid = (View) itemView.findViewById(R.id.view_mid);
			}

		}

		public Adapter(Context cx, List<FavoriteItem> items,
				XRecyclerView.OnItemClickListener<FavoriteItem> listener) {
			this.items = items;
			this.listener = listener;
			// The context is held only weakly; the inflater is created from it once, here.
			mCx = new WeakReference<>(cx);
			mInflater = LayoutInflater.from(mCx.get());
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		@Override
		public void onBindViewHolder(ViewHolder viewHolder, final int position) {
			final FavoriteItem item = items.get(position);
			viewHolder.time.setText(DisplayUtils.formatTime(item.getTime()));
			if (!TextUtils.isEmpty(item.getText())) {
				viewHolder.text.setVisibility(View.VISIBLE);
				viewHolder.text.setText(item.getText());
			} else
				viewHolder.text.setVisibility(View.GONE);

			// The number shown is one-based: position 0 displays "1".
			viewHolder.text_pt.setText(String.valueOf(position + 1));

			String images = item.getImages();
			// Reset first because views are recycled; otherwise an image from an earlier row could
			// stay visible.
			viewHolder.img0.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(images)) {
				// Only the first of the comma-separated entries is shown: "a.jpg,b.jpg" loads
				// a.jpg. The length check matters because "," splits to an empty array.
				String[] strs = images.split("\\,");
				if (strs.length > 0) {
					viewHolder.img0.setVisibility(View.VISIBLE);
					RequestManager.getInstance().loadImage(strs[0],
							viewHolder.img0);
				}
			}

			// The separator shows only when both the text and the image string are non-empty.
			viewHolder.view_mid.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(item.getText())
					&& !TextUtils.isEmpty(images))
				viewHolder.view_mid.setVisibility(View.VISIBLE);

			// The click reads the item back from the tag, while the position passed on is the one
			// captured when this row was bound.
			viewHolder.itemView.setTag(item);
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onItemClick((FavoriteItem) v.getTag(),
								position);
					}
				}
			});
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			// attachToRoot is false because RecyclerView adds the row view itself.
			View view = mInflater.inflate(R.layout.view_favorite_item,
					viewGroup, false);
			ViewHolder holder = new ViewHolder(view);
			return holder;
		}
	}
}
