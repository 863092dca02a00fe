/*
 * Binds a list of chat messages to six row layouts. getItemViewType maps each message's direction
 * and type to a view type. getView inflates the matching left or right layout once per recycled
 * view, caches its children in a ChatItemHolder, and rebinds avatar, send status, content and time
 * on every call. Listener objects for each row are recreated on every bind with the current
 * position, and all of them report to the single ChatActionListener. showMessageTime reads the
 * previous item to decide whether a row shows its timestamp.
 */
package com.raltator.jobnowchina.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.raltator.jobnowchina.App;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.db.DB;
import com.raltator.jobnowchina.imkit.IMMessage;
import com.raltator.jobnowchina.model.GroupMember;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.widget.URLImageView;
import com.raltator.jobnowchina.util.RelativeTimeFormatter;
import com.raltator.jobnowchina.video.LocalFileUtils;

public class ChatMessageAdapter<T> extends BaseListAdapter<T> {
	
	/**
	 * The listener classes read this field at click time, so it can be set after rows are bound.
	 */
	ChatActionListener actionListener;

	/**
	 * When non-empty, this is used as the avatar of every incoming row, ahead of any group-member
	 * lookup.
	 */
	public String avatarUrl;

	/**
	 * Read only when a row view is inflated. False gives new rows the system-message icon with
	 * circular display turned off.
	 */
	public boolean isCircleAvatar = true;

	/**
	 * Enables the per-sender avatar lookup for incoming rows when avatarUrl is empty.
	 */
	public boolean isGroupChat = false;
	
	private String currentAccount;

	public ChatMessageAdapter(Context context) {
		super(context);
		currentAccount = User.getUser().chatAcc;
	}
	
	public void setActionListener(ChatActionListener actionListener) {
		this.actionListener = actionListener;
	}

	@Override
	public int getViewTypeCount() {
		// Covers view types 0 to 5: even types use left (incoming) layouts and odd types use right
		// (outgoing) ones.
		return 6;
	}

	@Override
	public int getItemViewType(int position) {
		IMMessage msg = (IMMessage) getItem(position);
		// message type 1: text, 2/22: image, 9: card
		if (msg.isIncoming()) {
			if (1 == msg.getType()) {
				return 0;
			} else if (2 == msg.getType() 
					|| 22 == msg.getType()) {
				return 2;
			} else if (9 == msg.getType()) {
				return 4;
			} else {
				return 0;
			}
		} else {
			if (1 == msg.getType()) {
				return 1;
			} else if (2 == msg.getType()
					|| 22 == msg.getType()) {
				return 3;
			} else {
				return 5;
			}
		}
	}
	
	private void showMessageTime(int position, TextView timeView, long sendTime) {
		// Rows 0, 18, 36 and so on always show their time, whatever the gap to the row above.
		if (position == 0 || position % 18 == 0) {
			timeView.setText(new RelativeTimeFormatter(mContext.get(), sendTime).formatRelativeTime());
			timeView.setVisibility(View.VISIBLE);
		} else {
			IMMessage preMessage = (IMMessage) getItem(position - 1);
			// Other rows show their time only when their creation time exceeds the previous
			// message's by more than 600000. For example, creation times 1000000 and 1700000
			// differ by 700000, so the time shows.
			long timeDiff = sendTime - preMessage.getCreatTime();
			if (timeDiff > 600000) {
				timeView.setText(new RelativeTimeFormatter(mContext.get(), sendTime).formatRelativeTime());
				timeView.setVisibility(View.VISIBLE);
			} else {
				timeView.setVisibility(View.GONE);
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatItemHolder holder;
		View view = convertView;
		int type = getItemViewType(position);
		try {
			IMMessage msg = (IMMessage) getItem(position);
			// A recycled view already carries its holder in its tag. This relies on the list
			// passing back only views of the same type, which getViewTypeCount and getItemViewType
			// provide.
			if (convertView != null) {
				holder = (ChatItemHolder) convertView.getTag();
				view = convertView;
			} else {
				holder = new ChatItemHolder();
				if (type % 2 == 0) {// 左
					if (type == 0) {
						view = mInflater.inflate(R.layout.view_chat_item_left,
								null);
						holder.contentView = (TextView) view
								.findViewById(R.id.content);
						holder.bubbleView = view.findViewById(R.id.bubble_view);
						holder.contentView.setAutoLinkMask(Linkify.WEB_URLS);
					} else if (type == 4) {
						view = mInflater.inflate(
								R.layout.view_chat_favorite_item_left, null);
						holder.imageView = (ImageView) view
								.findViewById(R.id.f_img);
						holder.contentView = (TextView) view
								.findViewById(R.id.f_content);
						holder.titleView = (TextView) view
								.findViewById(R.id.f_title);
						holder.bubbleView = view.findViewById(R.id.bubble_view);
					} else {
						view = mInflater.inflate(
								R.layout.view_chat_image_item_left, null);
						holder.imageView = (ImageView) view
								.findViewById(R.id.content);
						holder.bubbleView = view.findViewById(R.id.bubble_view);
					}
				} else {// 右
					if (type == 1) {
						view = mInflater.inflate(R.layout.view_chat_item_right,
								null);
						holder.contentView = (TextView) view
								.findViewById(R.id.content);
						holder.bubbleView = view.findViewById(R.id.bubble_view);
						holder.contentView.setAutoLinkMask(Linkify.WEB_URLS);
					} else if (type == 5) {
						view = mInflater.inflate(
								R.layout.view_chat_favorite_item_right, null);
						holder.imageView = (ImageView) view
								.findViewById(R.id.f_img);
						holder.contentView = (TextView) view
								.findViewById(R.id.f_content);
						holder.titleView = (TextView) view
								.findViewById(R.id.f_title);
						holder.bubbleView = view.findViewById(R.id.bubble_view);
					} else {
						view = mInflater.inflate(
								R.layout.view_chat_image_item_right, null);
						holder.imageView = (ImageView) view
								.findViewById(R.id.content);
						holder.bubbleView = view.findViewById(R.id.bubble_view);
					}
				}

				holder.avatarView = (URLImageView) view
						.findViewById(R.id.avatar);
				// Applied only here, when the view is first created, so changing isCircleAvatar
				// later affects only newly inflated rows.
				if (!isCircleAvatar) {
					holder.avatarView
							.setImageResource(R.drawable.icon_item_sys_msg);
					holder.avatarView.setIsCircleEnable(isCircleAvatar);
				}
				holder.timeView = (TextView) view.findViewById(R.id.time);
				holder.sendingProgress = (ProgressBar) view
						.findViewById(R.id.progress);
				holder.resendButton = (Button) view
						.findViewById(R.id.resend_btn);
				view.setTag(holder);
			}

			// Listeners are rebuilt on every call because a recycled view may now show a different
			// position.
			holder.bubbleView.setOnLongClickListener(new ChatLongClickListener(this, position, type));
			try{
				// Incoming rows use avatarUrl, or else the sender's group-member avatar. Outgoing
				// rows use the current user's avatar. Any failure here is printed and binding
				// continues.
				if (type == 0 || type == 2 || type == 4) {
					if(!TextUtils.isEmpty(avatarUrl)) {
						holder.avatarView.setUrlString(avatarUrl, R.drawable.ico_avatar);
					} else if (isGroupChat) {//为群的时候获取成员的头像
						// If no member row matches, the failure lands in the catch below; the
						// long-click listener is already set above.
						GroupMember gm = DB.selectOneItem("", GroupMember.class, 
								" groupAccount = ? and toAccount = ? ", msg.getPeer(), msg.getSender());
						holder.avatarView.setUrlString(gm.getAvatar(), R.drawable.ico_avatar);
					}
				} else {
					holder.avatarView.setUrlString(User.getUser().avatar);
				}
			}catch(Exception e){
				e.printStackTrace();
			}

			holder.avatarView.setOnClickListener(new AvatarClickListener(this, position));
			
			// 状态设置
			if (msg.getStatus() == 0) {
				holder.sendingProgress.setVisibility(View.VISIBLE);
				holder.resendButton.setVisibility(View.GONE);
			} else {
				holder.sendingProgress.setVisibility(View.GONE);
				if (msg.getStatus() == 2) {
					holder.resendButton.setVisibility(View.VISIBLE);
				} else {
					holder.resendButton.setVisibility(View.GONE);
				}
			}
			holder.resendButton.setOnClickListener(new ResendClickListener(this, position));
			// Only card layouts set titleView, and only card and image layouts set imageView, so
			// these checks pick which parts get filled.
			if(holder.titleView != null){
				holder.titleView.setText(msg.getTitle());
			}
			if(holder.contentView != null){
				holder.contentView.setText(msg.getContent());
			}
			if(holder.imageView != null){
				// The local image URI is preferred. The remote one is used when LocalFileUtils
				// reports the local one as empty.
				String localUri = msg.getLocalImageUri();
		    	ImageLoader.getInstance().displayImage(
		    			LocalFileUtils.isEmptyUri(localUri) ? msg.getImageUri() : localUri, 
		    			holder.imageView, App.getInstance().imageOptions);
			}
			
			if(holder.bubbleView != null){
				holder.bubbleView.setOnClickListener(new PressClickListener(this, position));
			}
			// 显示时间
			showMessageTime(position, holder.timeView, msg.getCreatTime());
			
			return view;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
}
