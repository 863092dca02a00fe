/*
 * Turns JSON bodies returned by the server into the app's model objects. Every nested response
 * type extends Resp.SimpleResp, which extends BaseResponse and overrides its parseBody and onError
 * hooks. Most subclasses first call super.parseBody to pick up the optional page block, then cast
 * the body to a JSONObject or JSONArray and copy keys field by field into models. Some parsers
 * also touch shared local state: they update the User from User.getUser() or the SysSetting from
 * SysSetting.getSetting() and call save(), query stored IMMessage rows through DB, or read unread
 * counts from IMConversation. Subclasses that skip super.parseBody keep the paging defaults.
 */
package com.raltator.jobnowchina.model;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.App;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.db.DB;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.imkit.IMConversation;
import com.raltator.jobnowchina.imkit.IMMessage;
import com.raltator.jobnowchina.pay.AlipayParam;
import com.raltator.jobnowchina.ui.activity.common.Pinyin;
import com.raltator.jobnowchina.ui.activity.job.EnrolledActivity;
import com.raltator.jobnowchina.ui.activity.workpartner.IllegalActivity;
import com.raltator.jobnowchina.util.CommonUtils;
import com.raltator.jobnowchina.util.DisplayUtils;
import com.raltator.jobnowchina.util.Logger;
import com.raltator.jobnowchina.util.PreferenceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Declares no fields or methods; the response models here extend Resp.SimpleResp.
 */
public class Resp {
	/**
	 * Base of every response type in this file. It holds paging state filled from an optional page
	 * object. Without one, isLastPage stays true and totalRow and totalPage stay 0, so an unpaged
	 * body reads as a single, final page.
	 */
	public static class SimpleResp extends BaseResponse implements Serializable {

		public int totalRow;
		public int totalPage;
		/**
		 * Starts true so that a body with no page block, or a subclass that never calls
		 * super.parseBody, still reports the last page instead of inviting another load.
		 */
		public boolean isLastPage=true;

		/**
		 * Only the code 100001 gets any handling here; every other code passes through silently.
		 * logout() runs first and the broadcast second, and an exception from either is caught and
		 * only logged as a warning, so onError never throws to its caller.
		 */
		@Override
		protected void onError(int respCode, String error){

			// 100001: session is no longer valid
			if(respCode==100001){
				try {
					User.logout();
					// The broadcast is sent only after logout() has returned, so receivers of
					// ACTION_USER_STATE_INVALID are notified after the local logout step has
					// finished.
					Intent intent=new Intent("ACTION_USER_STATE_INVALID");
					App.getInstance().sendBroadcast(intent);
				} catch (Exception e) {
					Log.w("", "获取当前activity,弹出登录失效对话框失败！！！");
				}
			}
		}

		/**
		 * Reads only page.lastPage, page.totalRow and page.totalPage. A JSONArray body or a
		 * missing page key leaves all three defaults. Missing keys inside page become false and 0,
		 * as fastjson's getBooleanValue and getIntValue return for absent values. Any exception is
		 * printed and swallowed, so subclasses can call this first without guarding it.
		 */
		@Override
		protected void parseBody(JSON json) {
			try {
				if (json instanceof JSONObject) {
					JSONObject reobj = (JSONObject) json;
					JSONObject pageObj = reobj.getJSONObject("page");
					// Example: {"page":{"lastPage":false,"totalRow":45,"totalPage":3}} sets
					// isLastPage false, totalRow 45 and totalPage 3; {"page":{}} sets isLastPage
					// false and both counts 0, because the page object exists but its keys do not.
					if (pageObj != null) {
						isLastPage=pageObj.getBooleanValue("lastPage");
						totalRow=pageObj.getIntValue("totalRow");
						totalPage=pageObj.getIntValue("totalPage");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Copies the payment parameters of an object body into a new AlipayParam. With a null body,
	 * product stays null.
	 */
	public static class AlipayParamResp extends Resp.SimpleResp{
		public AlipayParam product;
		@Override
		protected void parseBody(JSON data) {
			super.parseBody(data);

			if (data!=null){
				// The cast assumes an object body. Absent string keys become null on the
				// AlipayParam, and an absent transAmount becomes 0 through getFloatValue.
				JSONObject jo = (JSONObject) data;
				product = new AlipayParam();
				product.service = jo.getString("service");
				product.partner = jo.getString("partner");
				product.signType = jo.getString("signType");
				product.sign = jo.getString("sign");
				product.appId = jo.getString("appId");
				product.outTradeNo = jo.getString("outTradeNo");
				product.notifyUrl = jo.getString("notifyUrl");
				product.subject = jo.getString("subject");
				product.sellerId = jo.getString("sellerId");
				product.body = jo.getString("body");
				product.secureKey = jo.getString("secureKey");
				product.transAmount = jo.getFloatValue("transAmount");
			}
		}
	}

	/**
	 * Builds district tags for the current city from a list of parameter entries. It does not call
	 * super.parseBody, so paging keeps its defaults, and list starts empty with the instance, so a
	 * null body yields an empty list rather than null.
	 */
	public static class AreaListResp extends Resp.SimpleResp{
		public List<Tag> list = new ArrayList<Tag>();
		@Override
		protected void parseBody(JSON data) {
			JSONArray jsonArray = (JSONArray) data;
			if (jsonArray == null)
				return;
			for (int i=0;i<jsonArray.size();i++){
				JSONObject jo = jsonArray.getJSONObject(i);
				// paramType is compared by calling equals on the value itself, so each entry in
				// the array needs that key.
				String type = jo.getString("paramType");
				if (type.equals("CITYAREA")){
					String nameStr = jo.getString("paramName");
					if (!TextUtils.isEmpty(nameStr)){
						// paramName must split on commas into exactly two parts, a name and a
						// city. Entries with any other count of parts, or whose second part
						// differs from App.getInstance().cityName, are dropped. With cityName
						// "Hangzhou", "Xihu,Hangzhou" at index 4 yields a Tag with id 4 and name
						// "Xihu"; "Xihu" alone or "Xihu,Ningbo" yields nothing.
						String[] nameArr = nameStr.split("\\,");
						if (nameArr.length==2 && nameArr[1].equals(App.getInstance().cityName)){
							Tag t = new Tag();
							// The id is the entry's position in the whole response array, not a
							// server id, so the ids of kept tags can have gaps such as 0, 4 and 7,
							// and they change if the server reorders its entries.
							t.id = i;
							t.name = nameArr[0];
							list.add(t);
						}
					}
				}
			}
		}
	}

	/**
	 * Parses the enterprise verification record into model and also mirrors its status into the
	 * shared User, on which save() is then called. A null body leaves model null and the User
	 * untouched.
	 */
	public static class AuthEPResp extends Resp.SimpleResp{
		public AuthStatusModel model;
		@Override
		protected void parseBody(JSON data) {
			super.parseBody(data);
			if (data != null){
				JSONObject jo = (JSONObject) data;
				model = new AuthStatusModel();

				User user = User.getUser();
				// The corporation name is read once and used twice: as the model's
				// enterpriseCorporation and, when verification has passed, as the user's
				// authedName.
				String epCor = jo.getString("enterpriseCorporation");
				model.setEnterpriseCorporation(epCor);
				model.setEnterpriseIDNumber(jo.getString("corporationIdnumber"));

				String status = jo.getString("status");
				model.setStatus(status);
				model.setDatetime(jo.getLongValue("updateTime"));
				model.setCode(jo.getString("enterpriseNumber"));
				model.setName(jo.getString("name"));
				// The new status is stored on the user before getAuthStatus() is checked.
				// authedName takes the corporation name only when that check returns PASSED;
				// otherwise the earlier authedName is kept as it was.
				user.hasAuthorized = status;
				if (user.getAuthStatus() == AuthStatus.PASSED)
					user.authedName = epCor;

				user.hasAuthorized = status;
				user.save();
			}
		}

	}

	/**
	 * Same flow as Resp.AuthEPResp for a personal record. code comes from idNumber, and when
	 * getAuthStatus() returns PASSED authedName takes the record's name. A null body leaves model
	 * null and the User unchanged.
	 */
	public static class AuthPersonResp extends Resp.SimpleResp{
		public AuthStatusModel model;
		@Override
		protected void parseBody(JSON data) {
			super.parseBody(data);
			if (data != null){
				JSONObject jo = (JSONObject) data;
				model = new AuthStatusModel();

				User user = User.getUser();
				String status = jo.getString("status");
				model.setStatus(status);
				model.setDatetime(jo.getLongValue("updateTime"));
				model.setCode(jo.getString("idNumber"));
				String name = jo.getString("name");
				model.setName(name);
				user.hasAuthorized = status;
				if (user.getAuthStatus() == AuthStatus.PASSED)
					user.authedName = name;
				user.hasAuthorized = status;
				user.save();
			}
		}

	}

	/**
	 * Turns an array of verification records into AuthStatusModel entries in server order. Unlike
	 * the two single-record parsers above, it assigns nothing to the User. A null body leaves
	 * model null.
	 */
	public static class AuthStatusResp extends Resp.SimpleResp{
		public List<AuthStatusModel> model;
		@Override
		protected void parseBody(JSON data) {
			super.parseBody(data);
			if (data != null){
				JSONArray ja = (JSONArray) data;
				model = new ArrayList<AuthStatusModel>();
				User user = User.getUser();

				for (int i=0;i<ja.size();i++){
					JSONObject jo = (JSONObject) ja.get(i);
					AuthStatusModel authModel = new AuthStatusModel();
					authModel.setId(jo.getIntValue("id"));
					authModel.setStatus(jo.getString("status"));
					authModel.setDatetime(jo.getLongValue("updateTime"));
					authModel.setReason(jo.getString("reason"));
					String code = jo.getString("code");
					jo.getString("code");
					authModel.setCode(code);
					authModel.setName(jo.getString("name"));

					model.add(authModel);
				}
			}
		}

	}

	/**
	 * Maps each bank to a SimpleItem whose title is the bank name and whose detail is the bank
	 * code. The list is created before the body is read, and the body must be a JSONArray.
	 */
	public static class BankListResp extends Resp.SimpleResp{
		public List<SimpleItem> list;
		@Override
		protected void parseBody(JSON data) {
			super.parseBody(data);

			list = new ArrayList<SimpleItem>();
			JSONArray jsonArray = (JSONArray) data;
			for (int i=0;i<jsonArray.size();i++){
				JSONObject jo = jsonArray.getJSONObject(i);
				SimpleItem si = new SimpleItem();
				si.title = jo.getString("bankName");
				si.detail = jo.getString("bankCode");
				list.add(si);
			}

		}
	}

	/**
	 * A null body returns before the list is created, leaving myCards null, while an empty array
	 * gives an empty list, so callers see two different results for "no cards".
	 */
	public static class BankcardlistResp extends Resp.SimpleResp{
		public List<MyCard> myCards;
		@Override
		protected void parseBody(JSON data) {
			super.parseBody(data);

			JSONArray jsonArray = (JSONArray) data;
			if (jsonArray == null)
				return;
			myCards = new ArrayList<MyCard>();

			if (jsonArray != null && jsonArray.size() > 0) {
				for (int i = 0, len = jsonArray.size(); i < len; i++) {
					JSONObject jo = (JSONObject) jsonArray.get(i);
					MyCard card = new MyCard();
					// cardID is read as a long and becomes 0 when absent; the remaining keys
					// become null when absent.
					card.setId(jo.getLongValue("cardID"));
					card.setBankName(jo.getString("bankName"));
					card.setCardTpye(jo.getString("cardType"));
					card.setBankNum(jo.getString("cardNo"));
					card.setColor(jo.getString("cardColor"));
					card.setImgUrl(jo.getString("imgURL"));
					card.setMobile(jo.getString("phoneNo"));
					myCards.add(card);
				}
			}
		}
	}

	/**
	 * Reads the card lookup result for the first binding step: issuer fills the bank name. No id,
	 * color, image or phone is set, so those MyCard fields keep their defaults. A null body leaves
	 * card null.
	 */
	public static class BindcardStep1Resp extends Resp.SimpleResp{
		public MyCard card;
		@Override
		protected void parseBody(JSON data) {
			super.parseBody(data);

			JSONObject jo = (JSONObject) data;
			if (jo == null)
				return;
			card = new MyCard();
			card.setBankName(jo.getString("issuer"));
			card.setCardTpye(jo.getString("cardType"));
			card.setBankNum(jo.getString("cardNo"));
		}
	}

	/**
	 * Reads only resendInterval into seconds, giving 0 when the key is absent. It skips
	 * super.parseBody and expects an object body.
	 */
	public static class CaptchaResp extends Resp.SimpleResp{
		public int seconds;
		@Override
		protected void parseBody(JSON data) {
			JSONObject jo = (JSONObject) data;
			seconds = jo.getIntValue("resendInterval");
		}
	}

	/**
	 * A null body leaves certs null. Each certificate's getTime timestamp is also formatted with
	 * the pattern yyyy-MM by CommonUtils.formatDate into timeStr, so a time in some month shows
	 * only year and month.
	 */
	public static class CertListResp extends Resp.SimpleResp{
		public List<Cert> certs;
		@Override
		protected void parseBody(JSON data) {
			super.parseBody(data);

			JSONArray jsonArray = (JSONArray) data;
			if (jsonArray == null)
				return;
			certs = new ArrayList<Cert>();

			for (int i=0;i<jsonArray.size();i++){
				Cert c = new Cert();
				JSONObject jo = jsonArray.getJSONObject(i);
				c.id = jo.getIntValue("id");
				c.time = jo.getLongValue("getTime");
				c.name = jo.getString("name");
				c.timeStr = CommonUtils.formatDate(c.time, "yyyy-MM");
				certs.add(c);
			}
		}
	}

	/**
	 * Single-certificate form of Resp.CertListResp with the same key mapping and yyyy-MM
	 * formatting; keep both in step. A null body leaves cert null.
	 */
	public static class CertResp extends Resp.SimpleResp{
		public Cert cert;
		@Override
		protected void parseBody(JSON data) {
			super.parseBody(data);
			JSONObject jsonArray = (JSONObject) data;
			if (jsonArray == null)
				return;

			cert = new Cert();
			cert.id = jsonArray.getIntValue("id");
			cert.time = jsonArray.getLongValue("getTime");
			cert.name = jsonArray.getString("name");
			cert.timeStr = CommonUtils.formatDate(cert.time, "yyyy-MM");
		}
	}

	/**
	 * Builds the conversation list from the server's array and enriches each entry with local IM
	 * data: the newest stored IMMessage for its peer and the unread count of the matching
	 * IMConversation. Entries of type -4 are folded into one row of chatList while all of them are
	 * kept in jobAccountList.
	 */
	public static class ChatListResp extends Resp.SimpleResp{
		public List<MessageListItem> chatList;
		public List<MessageListItem> jobAccountList;
		/**
		 * Sum of unread counts over every entry, job accounts included. Both unread counters add
		 * to their current value, so they start from 0 only on a fresh instance.
		 */
		public int unreadCount;
		public int unreadJobAccCount=0;

		@Override
		protected void parseBody(JSON data) {
			super.parseBody(data);

			if (data != null){
				JSONArray ja = (JSONArray) data;
				chatList = new ArrayList<MessageListItem>();
				jobAccountList = new ArrayList<MessageListItem>();

				// Set after the first type -4 entry so that later ones are kept out of chatList.
				boolean hasAddJobAcc = false; 
				for (int i=0;i<ja.size();i++){
					JSONObject jo = ja.getJSONObject(i);
					MessageListItem item = new MessageListItem();
					item.setChatId(jo.getLongValue("id"));
					item.setObjectId(jo.getLongValue("objectId"));
					item.setType(jo.getIntValue("type"));
					item.setObjectType(jo.getIntValue("objectType"));
					item.setGroupId(jo.getLongValue("groupId"));
					item.setToUID(jo.getLongValue("toUID"));
					item.setOwnerUid(jo.getLongValue("ownerUid"));


					item.setNoDisturb(jo.getIntValue("doNotDisturb"));
					String intro  = jo.getString("announcement");
					item.setAnnouncement(intro);
					String avator = jo.getString("image");
					item.setAvatar(avator);
					String chatName = jo.getString("name");
					item.setTitle(chatName);

					String rUname = jo.getString("toAccount");
					item.setToAccount(rUname);

					// Type 2 selects IMConversation.forGroup and any other type selects forC2C;
					// toAccount is the key in both cases.
					IMConversation conv;
					if (item.getType() == 2)
						conv = IMConversation.forGroup(item.getToAccount());
					else
						conv = IMConversation.forC2C(item.getToAccount());

					// Picks the newest stored message, ordered by creatTime descending, whose peer
					// is the entry's toAccount and whose userId is the current uid as a string, so
					// messages stored under another account on the same device are not shown. With
					// no match, the message text and both time fields stay unset.
					IMMessage msg =  DB.selectOneItem("creatTime desc",IMMessage.class, " peer = ? and userId = ? ", item.getToAccount(), String.valueOf(User.getUser().getCurUid()));
					if (msg != null){
						// Types -2 and -3 show the stored message's ext value instead of its
						// content.
						if (item.getType() ==-2 || item.getType() ==-3)
							item.setMsg(msg.getExt());
						else
							item.setMsg(msg.getContent());

						item.setTime(CommonUtils.formatDate(msg.getCreatTime(), "MM-dd HH:mm"));
						item.setTimeLong(msg.getCreatTime());
					}

					// The unread count is truncated from long to int before being stored and
					// summed.
					final int unRead = (int) conv.getUnreadCount();
					item.setUnreadNum(unRead);
					unreadCount += unRead;

					//the special chat: job account
					if (item.getType() ==-4){
						// Only the first job-account entry is placed in chatList, where it stands
						// for all of them. Example: three type -4 entries with 1, 2 and 3 unread
						// give one chatList row with 1 unread, three jobAccountList rows,
						// unreadJobAccCount 6, and all 6 also counted in unreadCount.
						if (!hasAddJobAcc)
							chatList.add(item);

						jobAccountList.add(item);
						unreadJobAccCount += item.getUnreadNum();
						hasAddJobAcc = true;
					}else
						chatList.add(item);

				}
			}
		}
	}

	/**
	 * Single-conversation form of Resp.ChatListResp with the same IM lookups and the same
	 * ext-versus-content rule. The time fields are set to the moment of parsing rather than to the
	 * stored message's time. A null body leaves chatItem null.
	 */
	public static class ChatResp extends Resp.SimpleResp{
		public MessageListItem chatItem;

		@Override
		protected void parseBody(JSON data) {
			super.parseBody(data);

			if (data != null){
				JSONObject jo = (JSONObject) data;
				chatItem = new MessageListItem();
				chatItem.setChatId(jo.getLongValue("id"));

				chatItem.setType(jo.getIntValue("type"));
				chatItem.setGroupId(jo.getLongValue("groupId"));

				chatItem.setNoDisturb(jo.getIntValue("doNotDisturb"));
				String intro  = jo.getString("announcement");
				chatItem.setAnnouncement(intro);
				String avator = jo.getString("image");
				chatItem.setAvatar(avator);
				String chatName = jo.getString("name");
				chatItem.setTitle(chatName);
				long uid = jo.getLongValue("toUID");
				chatItem.setToUID(uid);
				String rUname = jo.getString("toAccount");
				chatItem.setToAccount(rUname);
				long objId = jo.getLongValue("objectId");
				chatItem.setObjectId(objId);

				long ownUid = jo.getLongValue("ownerUid");
				chatItem.setOwnerUid(ownUid);

				IMConversation conv;
				if (chatItem.getType() == 2)
					conv = IMConversation.forGroup(chatItem.getToAccount());
				else
					conv = IMConversation.forC2C(chatItem.getToAccount());
				// Like the chat list response, this lookup filters by peer and by the current user.
				IMMessage msg =  DB.selectOneItem("creatTime desc",IMMessage.class, " peer = ? and userId = ? ", chatItem.getToAccount(), String.valueOf(User.getUser().getCurUid()));
				if (msg != null){
					if (chatItem.getType() ==-2 || chatItem.getType() ==-3)
						chatItem.setMsg(msg.getExt());
					else
						chatItem.setMsg(msg.getContent());
				}

				// The current clock time is taken once and used for both the formatted MM-dd HH:mm
				// text and the raw millisecond value, so the two always agree.
				long timeDetail = System.currentTimeMillis();
				String timeFz = "MM-dd HH:mm";
				String time = CommonUtils.formatDate(timeDetail,	timeFz);
				chatItem.setTime(time);
				chatItem.setTimeLong(timeDetail);

				chatItem.setUnreadNum((int) conv.getUnreadCount());
			}
		}
	}

	/**
	 * Reads fullVer and description from the currentVer object, so the body must be an object that
	 * contains it.
	 */
	public static class CheckVersionResp extends Resp.SimpleResp{
		public String newFullVer;
		public String description;
		@Override
		protected void parseBody(JSON data) {
			super.parseBody(data);
			JSONObject jo = (JSONObject) data;
			JSONObject curJO = jo.getJSONObject("currentVer");
			newFullVer = curJO.getString("fullVer");
			description = curJO.getString("description");
		}

	}

	/**
	 * A null body leaves citys null. Otherwise each city gets its pinyin from
	 * DisplayUtils.toPinyin; the call is skipped when the name is empty or missing, so cityPY
	 * stays unset for such entries.
	 */
	public static class CitylListResp extends Resp.SimpleResp{

		public List<CityModel> citys = null;

		@Override
		protected void parseBody(JSON data) {
			super.parseBody(data);

			JSONArray jsonArray = (JSONArray) data;
			if (jsonArray == null)
				return;
			citys = new ArrayList<CityModel>();

			if (jsonArray != null && jsonArray.size() > 0) {
				for (int i = 0, len = jsonArray.size(); i < len; i++) {
					JSONObject jo = (JSONObject) jsonArray.get(i);
					CityModel city = new CityModel();
					city.cityName = jo.getString("cityName");
					city.cityCode = jo.getString("cityCode");
					if (!TextUtils.isEmpty(city.cityName)) {
						city.cityPY = DisplayUtils.toPinyin(city.cityName);
					}
					citys.add(city);
				}
			}
		}

	}

	/**
	 * Figures shown for closing a job. Several key names differ from field names: deposit fills
	 * depositTotal, settledNumber fills paiedNumber and unsettledNumber fills unpaiedNumber. Any
	 * absent key gives 0.
	 */
	public static class CloseJobDataResp extends Resp.SimpleResp{
		public int workingNumber;
		public float depositLeft;
		public int needNumber;
		public float depositTotal;
		public int paiedNumber;
		public int unpaiedNumber;

		@Override
		protected void parseBody(JSON data) {
			super.parseBody(data);
			JSONObject jo = (JSONObject) data;

			workingNumber = jo.getIntValue("workingNumber");
			depositLeft = jo.getFloatValue("depositLeft");
			needNumber = jo.getIntValue("needNumber");
			depositTotal = jo.getFloatValue("deposit");
			paiedNumber = jo.getIntValue("settledNumber");
			unpaiedNumber = jo.getIntValue("unsettledNumber");
		}
	}

	/**
	 * amount comes from the balance key, and time is transTime formatted as yyyy-MM-dd HH:mm
	 * through DisplayUtils.formatTimestamp; a missing transTime is formatted from 0.
	 */
	public static class CloseJobResp extends Resp.SimpleResp{
		public String type;
		public String transNo;
		public float amount;
		public String time;

		@Override
		protected void parseBody(JSON data) {
			super.parseBody(data);

			JSONObject jo = (JSONObject) data;
			type = jo.getString("transType");
			transNo = jo.getString("transNo");
			amount = jo.getFloatValue("balance");

			long timeDetail = jo.getLongValue("transTime");
			String timeFz = "yyyy-MM-dd HH:mm";
			String timeStr = DisplayUtils.formatTimestamp(timeDetail, timeFz);
			time = timeStr;
		}
	}

	/**
	 * auth takes the signature key, while appid and bucket keep their key names.
	 */
	public static class CloudSignResp extends Resp.SimpleResp{
		public String appid;
		public String auth;
		public String bucket;
		@Override
		protected void parseBody(JSON data) {
			super.parseBody(data);
			JSONObject jo = (JSONObject) data;
			appid = jo.getString("appid");
			auth = jo.getString("signature");
			bucket = jo.getString("bucket");
		}
	}

	/**
	 * Writes logo, name and introduction into the shared User as avatar, username and
	 * introduction, calls save(), and exposes the same object through user. A null body changes
	 * nothing and leaves user null.
	 */
	public static class CompanyCompleteInfoResp extends Resp.SimpleResp{

		public User user;
		@Override
		protected void parseBody(JSON data) {
			super.parseBody(data);

			if (data != null){
				JSONObject jo = (JSONObject) data;
				user = User.getUser();
				user.avatar = jo.getString("logo");
				user.username = jo.getString("name");
				user.introduction = jo.getString("introduction");
				user.save();
			}
		}
	}

	/**
	 * Parses a company profile together with its job list. A null body leaves both company and
	 * jobs null.
	 */
	public static class CompanyDetailResp extends Resp.SimpleResp{

		public Company company;
		public List<NetPartTimeJob> jobs;
		@Override
		protected void parseBody(JSON data) {
			super.parseBody(data);

			if (data != null) {
				JSONObject jo = (JSONObject) data;
				company = new Company();

				if (jo != null) {

					company.uid = jo.getLongValue("systemUid");
					company.fullName = jo.getString("name");
					company.avatar = jo.getString("logo");
					company.phone = jo.getString("phone");
					company.address = jo.getString("address");
					// The comma-separated busunessScope value becomes company.tags, so "a,b" gives
					// two tags; an empty or missing value leaves tags unset. images is split the
					// same way into photos.
					String fuli = jo.getString("busunessScope");
					if (!TextUtils.isEmpty(fuli))
						company.tags = new ArrayList<String>(
								Arrays.asList(fuli.split("\\,")));
					String photos = jo.getString("images");
					if (!TextUtils.isEmpty(photos)) {
						company.photos = new ArrayList<String>(Arrays.asList(photos
								.split("\\,")));
					}
					company.brief = jo.getString("introduction");
					company.historyJobNum = jo.getIntValue("jobCount");
					company.vip = jo.getString("vip");

					// jobs is created before jobList is read, so a missing jobList returns early
					// with an empty list rather than null.
					jobs = new ArrayList<NetPartTimeJob>();
					JSONArray jsonArray = jo.getJSONArray("jobList");
					if (jsonArray == null)
						return;

					if (jsonArray != null && jsonArray.size() > 0) {
						for (int i = 0, len = jsonArray.size(); i < len; i++) {
							JSONObject job = (JSONObject) jsonArray
									.getJSONObject(i);
							// Null elements in jobList are skipped rather than added.
							if (job == null)
								continue;
							NetPartTimeJob j = new NetPartTimeJob();
							j.id = job.getLongValue("id");

							j.jobImageUrl = job.getString("image");
							j.setLatitude(job.getDoubleValue("latitude"));
							j.setLongitude(job.getDoubleValue("longitude"));
							j.createTime = job.getLongValue("publishTime");
							j.setTitle(job.getString("title"));
							j.setSallary(job.getDoubleValue("salary"));
							// workType takes the numeric type key, while the workType key is text
							// and goes to the description tag.
							j.workType = job.getIntValue("type");
							String workType = job.getString("workType");
							j.setDescTag(workType);

							j.role = job.getIntValue("currentRole");
							String typeName = job.getString("typeName");
							j.setType(typeName);

							jobs.add(j);
						}
					}
				}
			}
		}
	}

	/**
	 * Each entry's start and end times are turned into a duration string by
	 * CommonUtils.formatDateRange. A null body leaves educations null.
	 */
	public static class EducationListResp extends Resp.SimpleResp{
		public List<Education> educations;
		@Override
		protected void parseBody(JSON data) {
			super.parseBody(data);

			JSONArray jsonArray = (JSONArray) data;
			if (jsonArray == null)
				return;

			educations = new ArrayList<Education>();

			for (int i=0;i<jsonArray.size();i++){
				Education c = new Education();
				JSONObject jo = jsonArray.getJSONObject(i);
				c.id = jo.getIntValue("id");
				c.professional = jo.getString("professional");
				c.education = jo.getString("education");
				c.school = jo.getString("schoolName");
				c.startTime = jo.getLongValue("startTime");
				c.endTime = jo.getLongValue("endTime");
				c.duration = CommonUtils.formatDateRange(c.startTime, c.endTime);
				educations.add(c);
			}
		}
	}

	/**
	 * Single-record form of Resp.EducationListResp with the same key mapping; keep both in step. A
	 * null body leaves education null.
	 */
	public static class EducationResp extends Resp.SimpleResp {
		public Education education;

		@Override
		protected void parseBody(JSON json) {
			super.parseBody(json);
			JSONObject obj = (JSONObject) json;
			if(obj != null) {
				education = new Education();
				education.id = obj.getIntValue("id");
				education.professional = obj.getString("professional");
				education.education = obj.getString("education");
				education.school = obj.getString("schoolName");
	    		education.startTime = obj.getLongValue("startTime");
	    		education.endTime = obj.getLongValue("endTime");
	    		education.duration = CommonUtils.formatDateRange(
						education.startTime, 
						education.endTime);
			}
		}

	}

	/**
	 * Skips super.parseBody, so paging stays at its defaults. The data array is written back to
	 * JSON text and parsed by Jser.parseJsonArray into EnrolledPerson objects, so a non-null body
	 * must contain data.
	 */
	public static class EnrolledListResp extends Resp.SimpleResp {
		public List<EnrolledActivity.EnrolledPerson> list;

		@Override
		protected void parseBody(JSON json) {
			if(json != null) {
				JSONObject obj = (JSONObject) json;
				list = Jser.parseJsonArray(
						obj.getJSONArray("data").toJSONString(), 
						EnrolledActivity.EnrolledPerson.class);
			}
		}
	}

	/**
	 * busunessScope fills majorBusinesses here, while Resp.CompanyDetailResp puts the same key
	 * into tags. A null body leaves company null.
	 */
	public static class EnterPriseInfoResp extends Resp.SimpleResp{
		public Company company;

		@Override
		protected void parseBody(JSON json) {
			super.parseBody(json);
			JSONObject obj = (JSONObject) json;
			if(json != null) {
				company = new Company();
				company.avatar = obj.getString("logo");
				company.address = obj.getString("address");
				company.fullName = obj.getString("name");
				company.brief = obj.getString("introduction");
				company.phone = obj.getString("phone");

				String majorBuss = obj.getString("busunessScope");
				String photos = obj.getString("images");

				if(!TextUtils.isEmpty(majorBuss)) {
					String[] mbArr = majorBuss.split(",");
					company.majorBusinesses = new ArrayList<String>(Arrays.asList(mbArr));
				}

				if(!TextUtils.isEmpty(photos)) {
					String[] pArr = photos.split(",");
					company.photos = new ArrayList<String>(Arrays.asList(pArr));
				}
			}
		}
	}

	/**
	 * Only the record id is read; it is 0 when the key is absent.
	 */
	public static class ExtractAlipayResp extends Resp.SimpleResp {
		public long id;

		@Override
		protected void parseBody(JSON json) {
			super.parseBody(json);
			JSONObject obj = (JSONObject) json;

			id = obj.getLongValue("id");
		}

	}

	/**
	 * Skips super.parseBody. A null body leaves favoriteItems null. imageUrl is passed whole to
	 * setImages, without splitting.
	 */
	public static class FavResp extends Resp.SimpleResp {
		public List<FavoriteItem> favoriteItems;

		@Override
		protected void parseBody(JSON json) {
			if(json != null) {
				JSONArray items = (JSONArray) json;
				favoriteItems = new ArrayList<FavoriteItem>();

				for(int i=0; i<items.size(); i++) {
					JSONObject obj = items.getJSONObject(i);
					FavoriteItem item = new FavoriteItem();
					item.setId(obj.getLongValue("id"));
					item.setText(obj.getString("content"));
					item.setImages(obj.getString("imageUrl"));
					item.setTime(obj.getLongValue("createTime"));

					favoriteItems.add(item);
				}
			}
		}
	}

	/**
	 * Reads the data array of an object body. freezeTime is unboxed with longValue(), so each
	 * entry must carry it; freezeDesc becomes the title and freezeAmount the amount.
	 */
	public static class FreezeListResp extends Resp.SimpleResp {
		public List<TransationItem> list;

		@Override
		protected void parseBody(JSON json) {
			super.parseBody(json);
			list = new ArrayList<TransationItem>();
			JSONObject obj = (JSONObject) json;

			JSONArray jsonArray = obj.getJSONArray("data");

			for(int i=0; i<jsonArray.size(); i++) {
				JSONObject jobj = jsonArray.getJSONObject(i);
				TransationItem item = new TransationItem();
				item.title = jobj.getString("freezeDesc");
				item.time = DisplayUtils.formatTime(jobj.getLong("freezeTime").longValue());
				item.amount = jobj.getFloatValue("freezeAmount");

				list.add(item);
			}
		}
	}

	/**
	 * Sorts one array of contacts into three lists. A null body leaves all three null.
	 */
	public static class FriendListResp extends Resp.SimpleResp {
		public List<Friend> friendList;
		public List<Friend> newFriendList;
		public List<Friend> jobAccountList;

		@Override
		protected void parseBody(JSON json) {
			super.parseBody(json);
			if(json != null) {
				JSONArray array = (JSONArray)json;
				newFriendList = new ArrayList<Friend>();
				friendList = new ArrayList<Friend>();
				jobAccountList = new ArrayList<Friend>();
				for(int i=0;i<array.size();i++) {
					JSONObject obj = array.getJSONObject(i);
					Friend friend = new Friend();
					friend.setId(obj.getIntValue("id"));
					friend.setFriendId(obj.getLongValue("friendUid"));
					friend.setAvatar(obj.getString("image"));
					friend.setName(obj.getString("name"));
					friend.setType(obj.getIntValue("type"));
					friend.setStatus(obj.getIntValue("status"));

					// alpha is derived from the name by Pinyin.getPinyinAlpha.
					friend.setAlpha(Pinyin.getPinyinAlpha(friend.getName()));
					// Type 1 entries go to friendList when status is 2 and to newFriendList for
					// any other status; every other type goes to jobAccountList. For example, type
					// 1 with status 2 lands in friendList, type 1 with status 0 in newFriendList,
					// and type 3 in jobAccountList.
					if(friend.getType() == 1) {
						if(friend.getStatus() == 2) {
							friendList.add(friend);
						} else {
							newFriendList.add(friend);
						}
					} else {
						jobAccountList.add(friend);
					}
				}
			}
		}

	}

	/**
	 * status stays 0 when the body is null or lacks the key.
	 */
	public static class FriendStatusResp extends Resp.SimpleResp{
		public int status;

		@Override
		protected void parseBody(JSON json) {
			super.parseBody(json);
			if(json != null) {
				JSONObject obj = (JSONObject) json;
				status = obj.getIntValue("status");
			}
		}
	}

	/**
	 * The keys map to FullJobInfo the same way as in Resp.FullJobResp and in the full-time list of
	 * Resp.ResumeAllInfoResp. A null body leaves fullJobs null.
	 */
	public static class FullJobListResp extends Resp.SimpleResp{
		public List<FullJobInfo> fullJobs;

		@Override
		protected void parseBody(JSON json) {
			super.parseBody(json);

			JSONArray array = (JSONArray) json;
			if(array != null) {
				fullJobs = new ArrayList<FullJobInfo>();
				for(int i=0; i<array.size(); i++) {
					FullJobInfo info = new FullJobInfo();
					JSONObject obj = array.getJSONObject(i);
					info.duty = obj.getString("position");
					info.company = obj.getString("companyName");
					info.jobContent = obj.getString("workContent");
					info.department = obj.getString("departmentName");
					info.id = obj.getIntValue("id");

					info.startTime = obj.getLongValue("workStartTime");
					info.endTime = obj.getLongValue("workEndTime");
					info.timeStr = CommonUtils.formatDateRange(
							info.startTime, 
							info.endTime);

					fullJobs.add(info);
				}
			}
		}

	}

	public static class FullJobResp extends Resp.SimpleResp{
		public FullJobInfo fullJob;

		@Override
		protected void parseBody(JSON json) {
			super.parseBody(json);

			// Casting null is legal, so the check below still works. The key mapping matches
			// Resp.FullJobListResp; change both together.
			JSONObject obj = (JSONObject) json;
			if(obj != null) {
				fullJob = new FullJobInfo();
				fullJob.duty = obj.getString("position");
				fullJob.company = obj.getString("companyName");
				fullJob.jobContent = obj.getString("workContent");
				fullJob.department = obj.getString("departmentName");
				fullJob.id = obj.getIntValue("id");

				fullJob.startTime = obj.getLongValue("workStartTime");
				fullJob.endTime = obj.getLongValue("workEndTime");
				fullJob.timeStr = CommonUtils.formatDateRange(
						fullJob.startTime, 
						fullJob.endTime);
			}
		}

	}

	/**
	 * content becomes the notice text and images is stored as given. A null body leaves notices
	 * null; an empty array gives an empty list.
	 */
	public static class GroupNoticeResp extends Resp.SimpleResp {
		public List<GroupNotice> notices;

		@Override
		protected void parseBody(JSON json) {
			super.parseBody(json);
			if(json != null) {
				JSONArray items = (JSONArray) json;
				notices = new ArrayList<GroupNotice>();
				JSONObject obj;
				if(items != null && items.size() > 0) {
					for(int i=0;i<items.size();i++) {
						obj = (JSONObject) items.get(i);
						GroupNotice groupNotice = new GroupNotice();
						groupNotice.setId(obj.getLongValue("id"));
						groupNotice.setJobId(obj.getLongValue("jobId"));
						groupNotice.setNotice(obj.getString("content"));
						groupNotice.setImgs(obj.getString("images"));
						groupNotice.setCreateTime(obj.getLongValue("createTime"));
						groupNotice.setUpdateTime(obj.getLongValue("updateTime"));

						notices.add(groupNotice);
					}
				}
			}
		}
	}

	/**
	 * linkType is read as an int and stays 0 when absent; imgUrl and linkUrl are stored unchanged.
	 * A null body leaves bannerItems null.
	 */
	public static class HomeBannerResp extends Resp.SimpleResp {
		public List<BannerItem> bannerItems = null;


		@Override
		protected void parseBody(JSON json) {
			super.parseBody(json);
			if(json != null) {
				JSONArray items = (JSONArray) json;
				bannerItems = new ArrayList<BannerItem>();

				JSONObject obj;
				if(items != null && items.size() > 0) {
					for(int i=0;i<items.size();i++) {
						obj = (JSONObject) items.get(i);
						BannerItem item = new BannerItem();
						item.setImgUrl(obj.getString("imgUrl"));
						item.setLinkType(obj.getIntValue("linkType"));
						item.setLinkUrl(obj.getString("linkUrl"));

						bannerItems.add(item);
					}
				}
			}
		}

	}

	/**
	 * Parses a plain array of job intents; a null body leaves intents null.
	 */
	public static class HomeIntnetResp extends Resp.SimpleResp {
		public List<JobIntent> intents = null;

		@Override
		protected void parseBody(JSON json) {
			super.parseBody(json);
			if(json != null) {
				JSONArray items = (JSONArray) json;
				intents = new ArrayList<JobIntent>();

				JSONObject obj;
				int size = items.size();
				for(int i=0;i<size;i++) {
					obj = items.getJSONObject(i);
					JobIntent it = new JobIntent();
					it.id = obj.getLongValue("id");
					it.systemUid = obj.getLongValue("systemUid");
					it.avater_url = obj.getString("avatar");
					it.name = obj.getString("name");
					it.gender = obj.getString("gender");
					it.evaluation = obj.getString("evaluation");
					it.introduction = obj.getString("introduction");
					it.age = obj.getIntValue("age");
					it.authStatus = obj.getIntValue("auth");
					it.vip = obj.getIntValue("vip");
					// createTime is filled from the updateTime key, read as a long. Resp.HomeListResp
					// reads the same key as a string.
					it.createTime = obj.getLongValue("updateTime");
					it.distance = obj.getDoubleValue("distance");
					it.lastLocation = obj.getString("lastLocation");
					it.jobCount = obj.getIntValue("jobtimes");

					intents.add(it);
				}
			}
		}

	}

	/**
	 * Parses a plain array of jobs in which lat, lon, distance and deposit arrive as text. A null
	 * body leaves jobs null.
	 */
	public static class HomeJobResp extends Resp.SimpleResp {
		public List<NetPartTimeJob> jobs = null;

		@Override
		protected void parseBody(JSON json) {
			super.parseBody(json);
			if(json != null) {
				JSONArray items = (JSONArray) json;
				jobs = new ArrayList<NetPartTimeJob>();

				JSONObject obj;
				int size = items.size();
				for(int i=0;i<size;i++) {
					obj = items.getJSONObject(i);
					NetPartTimeJob job = new NetPartTimeJob();
					// The id goes through setJobId here, while Resp.HomeListResp assigns job.id
					// directly.
					job.setJobId(obj.getLongValue("jobId"));
					job.setType(obj.getString("industryType"));
					job.setTitle(obj.getString("jobTitle"));
					job.setSallary(obj.getDoubleValue("salary"));
					String lat = obj.getString("lat");
					String lon = obj.getString("lon");
					String deposit = obj.getString("deposit");
					String distance = obj.getString("distance");
					// Empty or missing text becomes 0; any other text goes through
					// Double.parseDouble, which throws NumberFormatException on non-numeric input.
					// For example, "30.5" gives 30.5 and "" gives 0.
					job.setLatitude(TextUtils.isEmpty(lat) ? 0 : Double.parseDouble(lat));
					job.setLongitude(TextUtils.isEmpty(lon) ? 0 : Double.parseDouble(lon));
					job.setCreateTime(obj.getLongValue("publishDate"));
					job.setDistance(TextUtils.isEmpty(distance) ? 0 : Double.parseDouble(distance));
					job.setDescTag(obj.getString("jobType"));
					// deposit is parsed as a float into deposit, unlike Resp.HomeListResp, which
					// stores a long in depositId.
					job.deposit = TextUtils.isEmpty(deposit) ? 0 : Float.parseFloat(deposit);

					jobs.add(job);
				}
			}
		}
	}

	/**
	 * Parses the home map payload: people, job intents and jobs from one object body, grouped into
	 * a HomeMapPerson. A null body leaves model null.
	 */
	public static class HomeListResp extends Resp.SimpleResp {
		public HomeMapPerson model;

		@Override
		protected void parseBody(JSON json) {
			super.parseBody(json);
			if(json != null) {
				JSONObject obj = (JSONObject) json;
				model = new HomeMapPerson();
				List<Person> persons = new ArrayList<Person>();
				List<JobIntent> jobIntents = new ArrayList<JobIntent>();
				List<NetPartTimeJob> jobs = new ArrayList<NetPartTimeJob>();
				// hasNextPage is an int flag read from the body itself, apart from the page object
				// handled by super.parseBody.
				model.hasNextPage = obj.getIntValue("hasNextPage");
				// persons, personIntents and jobs are each optional. The three lists are always
				// assigned to model, empty when their array is missing or empty.
				JSONArray items = obj.getJSONArray("persons");
				JSONObject item;
				if(items != null && items.size() > 0) {
					for(int i=0;i<items.size();i++) {
						item = (JSONObject) items.get(i);
						Person p = new Person();
						p.uid = item.getLongValue("id");
						p.avatar = item.getString("image");

						p.lati = item.getDoubleValue("latitude");
						p.longi = item.getDoubleValue("longitude");
						p.fullName = item.getString("name");
						p.gender = item.getString("gender");
						p.lastOnlineTime = item.getLongValue("lastLocatedTime");
						p.age = item.getIntValue("age");
						p.transactionNum = item.getIntValue("jobCount");
						p.introduction = item.getString("introduction");
						p.authStatus = item.getIntValue("authStatus");
						// Persons and intents parsed here get roleType 0; Resp.HomeMyIntentResp uses
						// 1.
						p.roleType = 0;

						persons.add(p);
					}
				}
				items = obj.getJSONArray("personIntents");
				if(items != null && items.size() > 0) {
					for(int i=0;i<items.size();i++) {
						item = (JSONObject) items.get(i);
						JobIntent it = new JobIntent();
						it.id = item.getLongValue("id");
						it.systemUid = item.getLongValue("systemUid");
						it.avater_url = item.getString("avatar");
						it.name = item.getString("name");
						it.gender = item.getString("gender");
						it.evaluation = item.getString("evaluation");
						it.introduction = item.getString("introduction");
						it.age = item.getIntValue("age");
						it.authStatus = item.getIntValue("auth");
						it.vip = item.getIntValue("vip");
						// lastOnlineTimeStr takes updateTime as a string.
						it.lastOnlineTimeStr = item.getString("updateTime");
						it.distance = item.getDoubleValue("distance");
						it.lastLocation = item.getString("lastLocation");
						it.jobCount = item.getIntValue("jobtimes");
						it.roleType = 0;

						jobIntents.add(it);
					}
				}
				items = obj.getJSONArray("jobs");
				if(items != null && items.size() > 0) {
					for(int i=0;i<items.size();i++) {
						item = (JSONObject) items.get(i);
						NetPartTimeJob job = new NetPartTimeJob();
						// lat and lon are read directly as doubles here, unlike Resp.HomeJobResp,
						// which parses strings.
						job.id = item.getLongValue("jobId");
						job.setType(item.getString("industryType"));
						job.setTitle(item.getString("jobTitle"));
						job.setSallary(item.getDoubleValue("salary"));
						job.setLatitude(item.getDoubleValue("lat"));
						job.setLongitude(item.getDoubleValue("lon"));
						job.setCreateTime(item.getLongValue("publishDate"));
						job.setDistance(item.getDoubleValue("distance"));
						job.setDescTag(item.getString("jobType"));
						job.depositId = item.getLongValue("deposit");

						jobs.add(job);
					}
				}


				model.persons = persons;
				model.jobIntents = jobIntents;
				model.jobs = jobs;
			}
		}

	}

	/**
	 * Expects an object body. myIntents is optional, and its absence gives an empty list.
	 */
	public static class HomeMyIntentResp extends Resp.SimpleResp {
		public List<JobIntent> myJobIntent;

		@Override
		protected void parseBody(JSON json) {
			super.parseBody(json);
			JSONObject obj = (JSONObject) json;
			myJobIntent = new ArrayList<JobIntent>();

			JSONArray items = obj.getJSONArray("myIntents");

			JSONObject item;
			if(items != null && items.size() > 0) {
				for(int i=0;i<items.size();i++) {
					item = (JSONObject) items.get(i);
					JobIntent it = new JobIntent();
					it.id = item.getLongValue("id");
					// Keys differ from Resp.HomeListResp: image, not avatar; authStatus, not auth;
					// description goes to content.
					it.avater_url = item.getString("image");
					it.latitude = item.getDoubleValue("latitude");
					it.longitude = item.getDoubleValue("longitude");
					it.createTime = item.getLongValue("createTime");
					it.name = item.getString("name");
					it.gender = item.getString("gender");
					it.age = item.getIntValue("age");
					it.content = item.getString("description");
					it.jobCount = item.getIntValue("jobCount");
					it.authStatus = item.getIntValue("authStatus");
					it.address = item.getString("address");
					// roleType 1 sets these apart from the intents parsed in Resp.HomeListResp, which
					// use 0.
					it.roleType = 1;

					myJobIntent.add(it);
				}
			}
		}

	}

	/**
	 * Each entry keeps only id and name. A null body leaves items null.
	 */
	public static class IllegalListResp extends Resp.SimpleResp {
		public List<IllegalActivity.IllegalItem> items;

		@Override
		protected void parseBody(JSON json) {
			super.parseBody(json);
			if(json != null) {

				items = new ArrayList<IllegalActivity.IllegalItem>();
				JSONArray array = (JSONArray) json;
				for(int i=0; i<array.size(); i++) {
					JSONObject obj = array.getJSONObject(i);
					IllegalActivity.IllegalItem item = new IllegalActivity.IllegalItem();
					item.id = obj.getIntValue("id");
					item.name = obj.getString("name");

					items.add(item);
				}
			}
		}


	}

	/**
	 * Reads the user's intended categories and the full category list from one object body,
	 * marking the full list's entries that are also intended. A null body leaves both lists null.
	 */
	public static class JobCategoryListResp extends Resp.SimpleResp {
		public List<JobCategory> allJobCategorys;
		public List<JobCategory> intentJobCategorys;

		@Override
		protected void parseBody(JSON json) {
			super.parseBody(json);
			JSONObject obj = (JSONObject)json;

			if(obj != null) {
				allJobCategorys = new ArrayList<JobCategory>();
				intentJobCategorys = new ArrayList<JobCategory>();
				// Names of the intended categories, collected first so the second loop can look
				// them up.
				List<String> intentNames = new ArrayList<String>();
				JSONArray arr = obj.getJSONArray("intentJobCategories");

				if(arr != null) {
					for(int i=0; i<arr.size(); i++) {
						JSONObject jobj = arr.getJSONObject(i);
						JobCategory jobCate = new JobCategory();
						jobCate.id = jobj.getIntValue("id");
						jobCate.name = jobj.getString("name");

						intentJobCategorys.add(jobCate);
						intentNames.add(jobCate.name);
					}
				}

				arr = obj.getJSONArray("allJobCategories");
				if(arr != null) {
					for(int i=0; i<arr.size(); i++) {
						JSONObject jobj = arr.getJSONObject(i);
						JobCategory jobCate = new JobCategory();
						jobCate.id = jobj.getIntValue("id");
						jobCate.name = jobj.getString("name");

						// Selection is matched by name, not by id: a category in allJobCategories
						// is marked when any intended category has the same name. For example,
						// intended [Waiter] against all [Waiter, Courier] marks only Waiter.
						if(intentNames.contains(jobCate.name)) {
							jobCate.isSelected = true;
						}
						allJobCategorys.add(jobCate);
					}
				}
			}
		}


	}

	/**
	 * Each entry's employeeName is stored in typeName and createTime is formatted by
	 * DisplayUtils.formatTime. The object body must contain data.
	 */
	public static class JobDepositHistoryResp extends Resp.SimpleResp {

		public List<TransationItem> list;

		@Override
		protected void parseBody(JSON bodyJSON) {
			super.parseBody(bodyJSON);

			JSONObject jobj = (JSONObject) bodyJSON;

			JSONArray data = jobj.getJSONArray("data");
			list = new ArrayList<TransationItem>();
			for(int i=0; i<data.size(); i++){
				JSONObject emp = data.getJSONObject(i);
				TransationItem item = new TransationItem();
				item.typeName = emp.getString("employeeName");
				item.amount = emp.getFloat("amount");
				item.time = DisplayUtils.formatTime(emp.getLongValue("createTime"));

				list.add(item);
			}
		}

	}

	/**
	 * deposit fills total, depositBalance fills balance and approveApply fills autoApply; each is
	 * 0 when absent.
	 */
	public static class JobDepositResp extends Resp.SimpleResp{

		public float total;
		public float balance;
		public int openApply;
		public int autoApply;

		@Override
		protected void parseBody(JSON bodyJSON) {
			super.parseBody(bodyJSON);

			JSONObject jobj = (JSONObject) bodyJSON;
			total = jobj.getFloatValue("deposit");
			balance = jobj.getFloatValue("depositBalance");
			openApply = jobj.getIntValue("openApply");
			autoApply = jobj.getIntValue("approveApply");
		}
	}

	/**
	 * Parses one job with its addresses, photos, tags, publisher, sign-up images and FAQs. A null
	 * body leaves job and user null.
	 */
	public static class JobDetailResp extends Resp.SimpleResp {

		public NetPartTimeJob job;
		public User user;

		@Override
		protected void parseBody(JSON bodyJSON) {
			super.parseBody(bodyJSON);

			JSONObject tagCodeJSON = null;
			if (bodyJSON != null) {
				tagCodeJSON = (JSONObject) bodyJSON;

				job = new NetPartTimeJob();
				user = new User();
				job.setJobId(tagCodeJSON.getLongValue("id"));
				job.setTitle(tagCodeJSON.getString("title"));
				job.setDesc(tagCodeJSON.getString("content"));
				// contentTag is kept whole through setDescTag and, when non-empty, also split on
				// commas into descTagList below.
				String desTag = tagCodeJSON.getString("contentTag");
				job.setDescTag(desTag);
				job.setType(tagCodeJSON.getString("type"));
				job.setWorkTypeStr(tagCodeJSON.getString("typeName"));
				job.setSallary(tagCodeJSON.getDoubleValue("salary"));
				job.setWorkTimeLong(tagCodeJSON.getLongValue("startTime"));
				job.setWorkTime(CommonUtils.formatDate(job.getWorkTimeLong(),
						"yyyy-MM-dd HH:mm"));
				job.setContactPhone(tagCodeJSON.getString("contactMobile"));
				job.setContact(tagCodeJSON.getString("contactPeople"));
				job.setContactEmail(tagCodeJSON.getString("email"));
				job.setNeedPersons(tagCodeJSON.getIntValue("number"));
				job.role = tagCodeJSON.getIntValue("currentRole");
				job.setSystemUid(tagCodeJSON.getLongValue("systemUid"));
				job.setSelfPublish(tagCodeJSON.getBooleanValue("selfPublish"));
				job.setApplied(tagCodeJSON.getBooleanValue("applied"));
				job.setEnrollPersons(tagCodeJSON.getIntValue("applyNumber"));
				// openApply becomes true only when the key holds exactly 1; 0, 2 or a missing key
				// give false.
				job.setOpenApply(1 == tagCodeJSON.getIntValue("openApply") ? true : false);
				job.setJobFAQNumber(tagCodeJSON.getIntValue("jobFAQNumber"));

				// The whole addressList is kept as JSON text, while only its first entry supplies
				// location, coordinates and detail address. An empty list keeps the text but sets
				// none of those.
				JSONArray addressList = tagCodeJSON.getJSONArray("addressList");
				if (addressList != null) {
					job.setLocAddressListText(addressList.toJSONString());
					if (addressList.size() > 0) {
						JSONObject addressObj = addressList.getJSONObject(0);
						job.setLocation(addressObj.getString("address"));
						job.setLongitude(addressObj.getDoubleValue("addressLon"));
						job.setLatitude(addressObj.getDoubleValue("addressLat"));
						job.setDetailAddress(addressObj.getString("addressDetail"));
					}
				}
				job.setJobStatus(tagCodeJSON.getString("jobStatus"));
				String phptoText = tagCodeJSON.getString("images");
				job.setPhotosText(tagCodeJSON.getString("images"));
				// setType receives workType after the earlier type value, so workType is the value
				// left by parsing; the same text is split into typeTagList.
				String tagTxt = tagCodeJSON.getString("workType");
				job.setType(tagTxt);
				job.setHide(tagCodeJSON.getIntValue("hide"));

				// Comma-separated values become lists, so "a.jpg,b.jpg" gives a two-entry
				// photoList; empty or missing text leaves the list unset.
				if (!TextUtils.isEmpty(phptoText)) {
					String[] array = phptoText.split(",");
					job.photoList = new ArrayList<String>(Arrays.asList(array));
				}
				if (!TextUtils.isEmpty(desTag)) {
					String[] array = desTag.split(",");
					job.descTagList = new ArrayList<String>(Arrays.asList(array));
				}
				if (!TextUtils.isEmpty(tagTxt)) {
					String[] array = tagTxt.split(",");
					job.typeTagList = new ArrayList<String>(Arrays.asList(array));
				}

				// job.user is set only when a user object is present; without one, this.user is
				// still a new, empty User.
				JSONObject userDataJson = tagCodeJSON.getJSONObject("user");
				if (userDataJson != null) {
					user.fullName = userDataJson.getString("fullName");
					user.avatar = userDataJson.getString("avatar");
					user.uid = userDataJson.getLong("systemUid");
					job.user = user;
				}

				// signUpImage and faqResult arrive as JSON text and are parsed by
				// Jser.parseJsonArray into a String list and a FAQ list.
				job.enrolledList = Jser.parseJsonArray(
						tagCodeJSON.getString("signUpImage"), String.class);
				job.readCount = tagCodeJSON.getIntValue("readCount");
				job.likeCount = tagCodeJSON.getIntValue("clickLikeCount");
				job.publishTime = tagCodeJSON.getLongValue("publishTime");

				job.isClickedLike = tagCodeJSON.getIntValue("clickCheck");

				job.FAQList = Jser.parseJsonArray(tagCodeJSON.getString("faqResult"), FAQ.class);
			}
		}
	}

	/**
	 * Reads the data array of an object body. A missing or empty array returns with an empty
	 * myJobIntent list.
	 */
	public static class JobHunterListResp extends Resp.SimpleResp {

		public List<JobIntent> myJobIntent;

		@Override
		protected void parseBody(JSON bodyJSON) {
			super.parseBody(bodyJSON);

			JSONObject jos = (JSONObject) bodyJSON;
			myJobIntent = new ArrayList<JobIntent>();

			JSONArray array = jos.getJSONArray("data");
			if (array == null || array.size() <= 0) {
				return;
			}
			for (int i = 0; i < array.size(); i++) {
				JSONObject jsonObj = (JSONObject) array.get(i);
				JobIntent jobIntent = new JobIntent();
				jobIntent.id = jsonObj.getLongValue("id");
				jobIntent.avater_url = jsonObj.getString("image");
				jobIntent.latitude = jsonObj.getDoubleValue("latitude");
				jobIntent.longitude = jsonObj.getDoubleValue("longitude");
				jobIntent.createTime = jsonObj.getLongValue("createTime");

				jobIntent.name = jsonObj.getString("name");
				jobIntent.gender = jsonObj.getString("gender");
				jobIntent.age = jsonObj.getIntValue("age");
				jobIntent.content = jsonObj.getString("description");
				jobIntent.evaluation = jsonObj.getString("introduction");

				jobIntent.lastLocation = jsonObj.getString("lastLocation");
				jobIntent.jobCount = jsonObj.getIntValue("jobCount");

				// authStatus arrives as text here: exactly "PASSED" gives 1, and anything else,
				// null included, gives 0.
				jobIntent.authStatus = "PASSED".equals(jsonObj
						.getString("authStatus")) ? 1 : 0;

				jobIntent.address = jsonObj.getString("address");
				jobIntent.roleType = 1;
				myJobIntent.add(jobIntent);
			}
		}
	}

	/**
	 * Coordinates come from addressLat and addressLon, and roleType is 1. A null body leaves
	 * intent null.
	 */
	public static class JobIntentResp extends Resp.SimpleResp {

		public JobIntent intent;

		@Override
		protected void parseBody(JSON bodyJSON) {
			super.parseBody(bodyJSON);

			JSONObject jsonObj = null;
			if (bodyJSON != null) {
				jsonObj = (JSONObject) bodyJSON;

				intent = new JobIntent();
				intent.id = jsonObj.getIntValue("id");
				intent.address = jsonObj.getString("address");
				intent.createTime = jsonObj.getLongValue("createTime");
				intent.available = jsonObj.getBooleanValue("available");
				intent.latitude = jsonObj.getDoubleValue("addressLat");
				intent.longitude = jsonObj.getDoubleValue("addressLon");
				intent.content = jsonObj.getString("description");
				intent.roleType = 1;
			}
		}
	}

	/**
	 * Turns invitations into display rows with the employee's image and name, a display time from
	 * DisplayUtils.formatDisplayTime, and a status label. A null body leaves list null.
	 */
	public static class JobInvitationResp extends Resp.SimpleResp {

		public List<JobInvitation> list;

		@Override
		protected void parseBody(JSON bodyJSON) {
			super.parseBody(bodyJSON);

			if (bodyJSON != null) {
				JSONArray jsonA = (JSONArray)bodyJSON;
				list = new ArrayList<JobInvitation>();
				for(int i=0; i<jsonA.size(); i++){
					JobInvitation item = new JobInvitation();
					JSONObject jsob = jsonA.getJSONObject(i);

					item.avatar = jsob.getString("employeeImage");
					item.name = jsob.getString("employeeName");
					item.time = DisplayUtils.formatDisplayTime(jsob.getLongValue("createTime"));
					item.action = jsob.getString("status");

					// Three status labels from the server are swapped for shorter display labels;
					// any other label is kept as sent. status must be present, since equals is
					// called on it.
					if(item.action.equals("新建邀请"))
						item.action = "邀请中";
					else if(item.action.equals("雇员同意"))
						item.action = "已同意";
					else if(item.action.equals("雇员拒绝"))
						item.action = "已拒绝";

					list.add(item);
				}
			}
		}
	}

	/**
	 * Parses a page of jobs plus per-state counters from one object body. A null body leaves jobs
	 * null.
	 */
	public static class JobListResp extends Resp.SimpleResp {
		public List<NetPartTimeJob> jobs;
		public int applying;
		public int working;
		public int toPay;
		public int toEvaluated;
		public int toPublish;		// 待发布
		public int checking;		// 审核中的数目
		@Override
		protected void parseBody(JSON bodyJSON) {
			super.parseBody(bodyJSON);

			if (bodyJSON != null) {
				JSONObject jsonObj = (JSONObject) bodyJSON;

				JSONArray jsonA = jsonObj.getJSONArray("data");
				// The ext counters are optional and stay 0 without ext, but the data array must be
				// present.
				JSONObject exo = jsonObj.getJSONObject("ext");
				if(exo != null){
					applying = exo.getIntValue("applying");
					toEvaluated = exo.getIntValue("toEvaluated");
					toPay = exo.getIntValue("toPay");
					working = exo.getIntValue("working");
					toPublish = exo.getIntValue("toPublish");

					checking = exo.getIntValue("checking");
				}

				jobs = new ArrayList<NetPartTimeJob>();
				for (int i = 0; i < jsonA.size(); i++) {
					JSONObject jobJson = jsonA.getJSONObject(i);
					NetPartTimeJob job = new NetPartTimeJob();
					job.setCreateTime(jobJson.getLongValue("createTime"));
					job.setUpdateTime(jobJson.getLongValue("updateTime"));
					job.setStatus(jobJson.getIntValue("status"));

					job.setJobId(jobJson.getLongValue("id"));
					// isNew comes from PreferenceUtils.getOrDefaultTrue keyed by the job id as a
					// decimal string; id 1024 uses the key "1024".
					job.setIsNew(PreferenceUtils.getOrDefaultTrue(String.valueOf(job.getJobId())));
					job.setTitle(jobJson.getString("title"));
					job.setDesc(jobJson.getString("content"));
					String desTag = jobJson.getString("contentTag");
					job.setDescTag(desTag);
					job.setContentTagId(jobJson.getString("contentTagId"));

					String tagTxt = jobJson.getString("workType");
					job.setWorkTypeId(jobJson.getString("workTypeId"));
					job.setWorkTypeStr(tagTxt);
					job.setType(jobJson.getString("typeName"));
					job.setTypeId(jobJson.getString("type"));

					job.setSallary(jobJson.getDoubleValue("salary"));
					job.setWorkTimeLong(jobJson.getLongValue("startTime"));
					job.setWorkTime(CommonUtils.formatDate(job.getWorkTimeLong(),
							"yyyy-MM-dd HH:mm"));

					job.setContactPhone(jobJson.getString("contactMobile"));
					job.setContact(jobJson.getString("contactPeople"));
					job.setContactEmail(jobJson.getString("email"));
					job.setNeedPersons(jobJson.getIntValue("number"));
					job.setJoinedPersons(jobJson.getIntValue("participantNumber"));
					job.setEnrollPersons(jobJson.getIntValue("applyNumber"));
					job.setAction(jobJson.getString("action"));
					job.setSystemUid(jobJson.getLongValue("systemUid"));
					job.setTaskId(jobJson.getLongValue("taskId"));
					job.setPhase(jobJson.getIntValue("phase"));
					job.setActionStr(jobJson.getString("actionDescription"));
					job.operateAction = jobJson.getString("operateAction");

					job.labelType = jobJson.getIntValue("labelType");
					job.depositId = jobJson.getLongValue("depositId");

					// Besides the fields Resp.JobDetailResp takes from the first address, this
					// parser also reads cityCode and areaName.
					JSONArray addressList = jobJson.getJSONArray("addressList");
					if(addressList != null) {
						job.setLocAddressListText(addressList.toJSONString());
						if (addressList.size() > 0) {
							JSONObject addressObj = addressList.getJSONObject(0);
							job.setLocation(addressObj.getString("address"));
							job.setLongitude(addressObj.getDoubleValue("addressLon"));
							job.setLatitude(addressObj.getDoubleValue("addressLat"));
							job.setDetailAddress(addressObj.getString("addressDetail"));
							job.setCityCode(addressObj.getString("cityCode"));
							job.setAreaName(addressObj.getString("areaName"));
						}
					}
					job.setJobStatus(jobJson.getString("jobStatus"));
					String phptoText = jobJson.getString("images");
					job.setPhotosText(jobJson.getString("images"));
					job.setHide(jobJson.getIntValue("hide"));

					if (!TextUtils.isEmpty(phptoText)) {
						String[] array = phptoText.split(",");
						job.photoList = new ArrayList<String>(Arrays.asList(array));
					}
					if (!TextUtils.isEmpty(desTag)) {
						String[] array = desTag.split(",");
						job.descTagList = new ArrayList<String>(Arrays.asList(array));
					}
					if (!TextUtils.isEmpty(tagTxt)) {
						String[] array = tagTxt.split(",");
						job.typeTagList = new ArrayList<String>(Arrays.asList(array));
					}

					JSONObject userObj = jobJson.getJSONObject("user");
					// job.user is always a new User, left empty when the user object is missing.
					job.user = new User();

					if (userObj != null){
						job.user.fullName = userObj.getString("fullName");
						job.user.avatar = userObj.getString("avatar");
						job.user.uid = userObj.getLong("systemUid");
					}
					jobs.add(job);
				}
			}
		}

	}

	/**
	 * Parses the people on one job and the per-state counters. A null body leaves persons null.
	 */
	public static class JobManagerPersonListResp extends Resp.SimpleResp {

		public List<JobManagerPerson> persons;
		public int evaluated;
		public int toEvaluated;
		public int appling;
		public int working;
		public int topay;

		@Override
		protected void parseBody(JSON bodyJSON) {
			super.parseBody(bodyJSON);

			if (bodyJSON != null) {
				JSONObject jsonObj = (JSONObject) bodyJSON;

				persons = new ArrayList<JobManagerPerson>();
				JSONArray dataProp = jsonObj.getJSONArray("data");
				if (dataProp != null) {
					for (int i = 0; i < dataProp.size(); i++) {
						JSONObject obj = dataProp.getJSONObject(i);
						JobManagerPerson person = new JobManagerPerson();
						person.uid = obj.getLongValue("employeeUid");
						person.taskId = obj.getLongValue("taskId");
						person.name = obj.getString("nickName");
						person.avatar = obj.getString("employeeImage");
						person.action = obj.getString("action");

						person.operateAction = obj.getString("operateAction");
						person.labelType = obj.getIntValue("labelType");

						person.phase = obj.getIntValue("phase");
						person.status = obj.getIntValue("status");

						// Gender text goes through CommonUtils.getGenderText, and age is computed
						// from the birthday timestamp by CommonUtils.getYearDiff.
						person.gender = CommonUtils.getGenderText(obj.getString("gender"));
						person.age = CommonUtils.getYearDiff(obj.getLongValue("birthday"));

						Logger.debug("", "工作状态-->" + person.action);
						// canEdit is true when action is the text "25" or "00", or when phase is 2
						// and status is 3 together. Action "10" with phase 2 and status 3 is
						// editable; phase 2 with status 1 is not unless the action matches.
						if ("25".equals(person.action) || "00".equals(person.action) ||
								(person.phase == 2 && person.status == 3))
							person.canEdit = true;
						else
							person.canEdit = false;
						person.time = obj.getLongValue("updateTime");
						person.actionDescription = obj.getString("actionDescription");

						// isNew uses the task id, not the employee id, as its preference key.
						person.isNew = PreferenceUtils.getOrDefaultTrue(String.valueOf(person.taskId));
						persons.add(person);
					}
				}
				// The ext counters are read after the list; each stays 0 when ext or its key is
				// missing.
				JSONObject extProp = jsonObj.getJSONObject("ext");
				if (extProp != null) {
					evaluated = extProp.getIntValue("evaluated");
					toEvaluated = extProp.getIntValue("toEvaluated");
					appling = extProp.getIntValue("appling");
					working = extProp.getIntValue("working");
					topay = extProp.getIntValue("topay");
				}
			}
		}
	}

	/**
	 * jobs is created before data is checked, so a missing or empty array leaves an empty list,
	 * while a null body leaves jobs null.
	 */
	public static class JobPosRelListResp extends Resp.SimpleResp {

		public List<NetPartTimeJob> jobs = null;

		@Override
		protected void parseBody(JSON bodyJSON) {
			super.parseBody(bodyJSON);

			if (bodyJSON != null) {
				JSONObject jos = (JSONObject) bodyJSON;

				jobs = new ArrayList<NetPartTimeJob>();

				JSONArray array = jos.getJSONArray("data");
				if (array == null || array.size() <= 0) {
					return;
				}
				int size = array.size();
				for (int i = 0; i < size; i++) {
					JSONObject jsonObj = (JSONObject) array.get(i);
					NetPartTimeJob jobItem = new NetPartTimeJob();
					jobItem.id = jsonObj.getLongValue("id");
					jobItem.setSystemUid(jsonObj.getLongValue("systemUid"));
					jobItem.jobImageUrl = jsonObj.getString("image");
					jobItem.setLatitude(jsonObj.getDoubleValue("latitude"));
					jobItem.setLongitude(jsonObj.getDoubleValue("longitude"));
					jobItem.createTime = jsonObj.getLongValue("publishTime");

					jobItem.setTitle(jsonObj.getString("title"));
					jobItem.setSallary(jsonObj.getDouble("salary"));
					jobItem.workType = jsonObj.getIntValue("type");
					jobItem.setType(jsonObj.getString("typeName"));
					jobItem.setDescTag(jsonObj.getString("workType"));
					jobItem.role = jsonObj.getIntValue("currentRole");
					jobItem.setType(jsonObj.getString("typeName"));
					jobs.add(jobItem);
				}
			}
		}
	}

	/**
	 * phase is kept as text here, while other parsers in this file read phase as an int. A null
	 * body leaves jobState null.
	 */
	public static class JobStatetResp extends Resp.SimpleResp {

		public List<JobState> jobState;

		@Override
		protected void parseBody(JSON bodyJSON) {
			super.parseBody(bodyJSON);

			if (bodyJSON != null) {
				jobState = new ArrayList<JobState>();
				JSONArray jsonA = (JSONArray) bodyJSON;
				if (jsonA != null) {
					for (int i = 0; i < jsonA.size(); i++) {
						JSONObject jsonObj = jsonA.getJSONObject(i);
						JobState st = new JobState();
						st.setId(jsonObj.getLongValue("id"));
						st.setEmployeeName(jsonObj.getString("employeeName"));
						st.setPhase(jsonObj.getString("phase"));
						st.setAction(jsonObj.getString("action"));
						st.setCreateTime(jsonObj.getLongValue("createTime"));
						st.setActionStr(jsonObj.getString("actionDescription"));
						st.setStuffDescription(jsonObj.getString("stuffDescription"));
						st.setStuffImages(jsonObj.getString("stuffImages"));
						jobState.add(st);
					}
				}
			}
		}
	}

	/**
	 * Skips super.parseBody and converts the array through its JSON text with Jser.parseJsonArray.
	 * A null body leaves leaveMsgList null.
	 */
	public static class LeaveMsgListResp extends Resp.SimpleResp{

		public List<LeaveMsg> leaveMsgList;

		@Override
		protected void parseBody(JSON bodyJSON) {
			if(bodyJSON != null){
				JSONArray jsa = (JSONArray)bodyJSON;
				String jsstring = jsa.toJSONString();
				leaveMsgList = Jser.parseJsonArray(jsstring, LeaveMsg.class);
			}
		}
	}

	/**
	 * Fills the shared User from a login response: token, role and chat credentials first, then
	 * the enterprise or person profile, then saveCurUid and save().
	 */
	public static class LoginResp extends Resp.SimpleResp {
		@Override
		protected void parseBody(JSON value) {
			super.parseBody(value);
			// The body must hold userPre and token objects; without them the reads below throw
			// before anything is saved.
			JSONObject loginInfo = (JSONObject) value;
			JSONObject userPreJSON = loginInfo.getJSONObject("userPre");
			JSONObject userJSON = loginInfo.getJSONObject("user");
			JSONObject tokenJSON = loginInfo.getJSONObject("token");
			User user = User.getUser();
			user.token = tokenJSON.getString("token");
			user.role = userPreJSON.getIntValue("currentRole");
			// isSetTransPWD maps to true only for exactly 1.
			user.hasSetTransactionPwd = loginInfo.getIntValue("isSetTransPWD") == 1 ? true
					: false;
			user.chatAcc = loginInfo.getString("chatUserAccount");
			user.chatSig = loginInfo.getString("chatUserSig");
			user.chatAppId = loginInfo.getString("chatAppId");
			user.chatAccountType = loginInfo.getString("chatAccountType");

			Logger.debug("", "token received");
			// Everything inside this try is best-effort: an exception stops the remaining profile
			// assignments, is printed, and parsing goes on to saveCurUid and save() with whatever
			// was set so far.
			try {
				// A missing birthday is formatted from 0 through DisplayUtils.safeFormatDate; a
				// missing user object skips the birthday.
				if (userJSON != null)
				user.birthday = DisplayUtils.safeFormatDate(userJSON
						.getLong("birthday") == null ? 0 : userJSON
						.getLong("birthday"), "yyyy-MM-dd");
				// The branch is chosen after role has been assigned from userPre above.
				if (user.isCompnay()) {
					JSONObject enterpriseInfo = loginInfo
							.getJSONObject("enterprise");
					if (enterpriseInfo != null) {
						user.hasAuthorized = enterpriseInfo
								.getString("authenticationStatus");
						user.hasBindedCard = enterpriseInfo
								.getIntValue("isBankCardBound") == 1 ? true : false;
						user.hasCompleteInfo = enterpriseInfo
								.getIntValue("isCompleted") == 1 ? true : false;
						user.username = enterpriseInfo.getString("name");
						user.avatar = enterpriseInfo.getString("logo");
						user.gender = enterpriseInfo.getString("gender");
						user.uid = enterpriseInfo.getLongValue("systemUid");
						user.isOnline = enterpriseInfo.getBooleanValue("online");
					}
				} else {
					// The person branch also reads resumeProgress, nickName and authedName, which
					// the enterprise branch leaves untouched.
					JSONObject personInfo = loginInfo.getJSONObject("person");
					if (personInfo != null) {
						user.hasAuthorized = personInfo
								.getString("authenticationStatus");
						user.hasBindedCard = personInfo
								.getIntValue("isBankCardBound") == 1 ? true : false;
						user.hasCompleteInfo = personInfo
								.getIntValue("isCompleted") == 1 ? true : false;
						user.resumeProgress = personInfo
								.getIntValue("resumeProgress");
						user.username = personInfo.getString("name");
						user.nickname = personInfo.getString("nickName");
						user.avatar = personInfo.getString("avatar");
						user.gender = personInfo.getString("gender");
						user.uid = personInfo.getLongValue("systemUid");
						user.isOnline = personInfo.getBooleanValue("online");
						user.authedName = personInfo.getString("authedName");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// saveCurUid runs even when the profile block failed, using the uid as it stands at
			// that point.
			user.saveCurUid(user.uid);
			user.save();
		}
	}

	/**
	 * Skips super.parseBody; the body must be an array.
	 */
	public static class MemberListResp extends Resp.SimpleResp {
		public List<GroupMember> list;

		@Override
		protected void parseBody(JSON value) {
			JSONArray array = (JSONArray) value;
			list = new ArrayList<GroupMember>();
			for (int i = 0; i < array.size(); i++) {
				JSONObject jObject = array.getJSONObject(i);
				GroupMember cm = new GroupMember();
				cm.setUid(jObject.getLongValue("systemUid"));
				cm.setAvatar(jObject.getString("image"));
				cm.setFullName(jObject.getString("name"));
				cm.setToAccount(jObject.getString("toAccount"));
				cm.setCurrentRole(jObject.getIntValue("currentRole"));
				list.add(cm);
			}
		}
	}

	/**
	 * list is created with the instance, so a null body gives an empty list and a second parse on
	 * the same instance appends.
	 */
	public static class MyIntentListResp extends Resp.SimpleResp {
		public List<MyIntent> list = new ArrayList<MyIntent>();

		@Override
		protected void parseBody(JSON value) {
			if (value != null) {
				JSONArray array = (JSONArray) value;
				for (int i = 0; i < array.size(); i++) {
					JSONObject jObj = array.getJSONObject(i);
					MyIntent mi = new MyIntent();
					mi.id = jObj.getLongValue("id");
					mi.intentTime = jObj.getLongValue("createTime");
					// valid equal to 1 marks the intent active; any other value, or none, leaves
					// it inactive.
					mi.isActive = jObj.getIntValue("valid") == 1;
					String intentlist = jObj.getString("intentWorkType");
					String mylist = jObj.getString("intentWorkDesc");
					if (!TextUtils.isEmpty(intentlist)) {
						String[] aa = intentlist.split(",");
						mi.jobTypes = new ArrayList<String>(Arrays.asList(aa));
					}
					if (!TextUtils.isEmpty(mylist)) {
						String[] aa = mylist.split(",");
						mi.myAdvantage = new ArrayList<String>(Arrays.asList(aa));
					}
					// locations arrives as JSON text and is parsed by Jser.parseJsonArray into
					// LocationAddress objects.
					mi.intentAddress = Jser.parseJsonArray(
							jObj.getString("locations"), LocationAddress.class);
					list.add(mi);
				}
			}
		}

	}

	/**
	 * Parses an object body with a total job count and a job list. A null body leaves jobs null
	 * and jobCount 0.
	 */
	public static class NewJobPosRelListResp extends Resp.SimpleResp {

		public List<NetPartTimeJob> jobs = null;
		public int jobCount; // 职位总数

		@Override
		protected void parseBody(JSON value) {
			super.parseBody(value);
			if (value != null) {
				JSONObject robj = (JSONObject) value;
				jobs = new ArrayList<NetPartTimeJob>();
				jobCount = robj.getIntValue("jobCount");
				// This local JSONArray shadows the field of the same name, which is why the loop
				// adds to this.jobs.
				JSONArray jobs = robj.getJSONArray("jobList");

				if (jobs != null && jobs.size() > 0) {
					int count = jobs.size();

					for (int i = 0; i < count; i++) {
						JSONObject jobRawObj = (JSONObject) jobs.get(i);
						NetPartTimeJob job = new NetPartTimeJob();
						job.id = jobRawObj.getLongValue("id");
						job.setSystemUid(jobRawObj.getLongValue("systemUid"));
						job.jobImageUrl = jobRawObj.getString("image");
						job.setLatitude(jobRawObj.getDoubleValue("latitude"));
						job.setLongitude(jobRawObj.getDoubleValue("longitude"));
						job.createTime =jobRawObj.getLongValue("publishTime");
						job.setTitle(jobRawObj.getString("title"));
						job.setSallary(jobRawObj.getDouble("salary"));
						job.workType = jobRawObj.getIntValue("type");
						job.setType(jobRawObj.getString("typeName"));
						job.setDescTag(jobRawObj.getString("workType"));
						job.role = jobRawObj.getIntValue("currentRole");
						job.setType(jobRawObj.getString("typeName"));
						this.jobs.add(job);
					}
				}
			}
		}
	}

	/**
	 * Builds a two-level tag tree in which each entry's tagList becomes its children. It skips
	 * super.parseBody, and list starts empty.
	 */
	public static class NewTagListResp extends Resp.SimpleResp {

		public List<Tag> list = new ArrayList<Tag>();

		@Override
		protected void parseBody(JSON value) {
			if (value != null) {
				JSONArray array = (JSONArray) value;
				for (int i = 0; i < array.size(); i++) {
					JSONObject jObj = array.getJSONObject(i);
					Tag t = new Tag();
					t.id = jObj.getIntValue("tagId");
					t.name = jObj.getString("tagName");
					JSONArray accArr = jObj.getJSONArray("tagList");
					if (accArr != null) {
						for (int j = 0; j < accArr.size(); j++) {
							JSONObject obj = accArr.getJSONObject(j);
							Tag acc = new Tag();
							acc.id = obj.getIntValue("tagId");
							acc.name = obj.getString("tagName");
							t.childs.add(acc);
						}
					}
					list.add(t);
				}
			}
		}

	}

	/**
	 * workTime is shown in timeStr as yyyy-MM. A null body leaves partJobs null.
	 */
	public static class PartJobListResp extends Resp.SimpleResp {

		public List<PartTimeJobInfo> partJobs;

		@Override
		protected void parseBody(JSON value) {
			super.parseBody(value);
			JSONArray result = (JSONArray) value;
			if (result != null) {
				partJobs = new ArrayList<PartTimeJobInfo>();
				for (int i = 0; i < result.size(); i++) {
					PartTimeJobInfo pj = new PartTimeJobInfo();
					JSONObject obj = result.getJSONObject(i);
					pj.company = obj.getString("companyName");
					pj.jobContent = obj.getString("workContent");
					pj.id = obj.getIntValue("id");
					pj.time = obj.getLongValue("workTime");
					pj.timeStr = CommonUtils.formatDate(pj.time, "yyyy-MM");
					partJobs.add(pj);
				}
			}
		}
	}

	/**
	 * Single-record form of Resp.PartJobListResp with the same key mapping and yyyy-MM formatting;
	 * keep both in step.
	 */
	public static class PartJobResp extends Resp.SimpleResp {

		public PartTimeJobInfo partJob;

		@Override
		protected void parseBody(JSON value) {
			super.parseBody(value);
			JSONObject obj = (JSONObject) value;
			if (obj != null) {
				partJob = new PartTimeJobInfo();
				partJob.company = obj.getString("companyName");
				partJob.jobContent = obj.getString("workContent");
				partJob.id = obj.getIntValue("id");
				partJob.time = obj.getLongValue("workTime");
				partJob.timeStr = CommonUtils.formatDate(partJob.time, "yyyy-MM");
			}
		}
	}

	/**
	 * balance is read as a float and transAmount as a double; the body must be an object.
	 */
	public static class PayResp extends Resp.SimpleResp {

		public float balance;
		public double transAmount;

		@Override
		protected void parseBody(JSON value) {
			super.parseBody(value);
			JSONObject object = (JSONObject) value;
			balance = object.getFloatValue("balance");
			transAmount = object.getDoubleValue("transAmount");
		}
	}

	/**
	 * 获取个人完整信息
	 */
	public static class PersonCompleteInfoResp extends Resp.SimpleResp {

		/**
		 * The same object User.getUser() returned, after avatar, gender, username and introduction
		 * have been overwritten and save() called. A null body leaves it null.
		 */
		public User user;

		@Override
		protected void parseBody(JSON value) {
			super.parseBody(value);

			if (value != null) {
				JSONObject p = (JSONObject) value;
				user = User.getUser();
				user.avatar = p.getString("avatar");
				user.gender = p.getString("gender");
				user.username = p.getString("name");
				user.introduction = p.getString("introduction");
				user.save();
			}
		}
	}

	/**
	 * introduction is filled from the evaluation key, and the release and participation counts
	 * come from jobRelease and jobParticipant. A null body leaves intent null.
	 */
	public static class PersonDetailResp extends Resp.SimpleResp {

		public Person intent;

		@Override
		protected void parseBody(JSON value) {
			super.parseBody(value);

			if (value != null) {
				JSONObject p = (JSONObject) value;
				intent = new Person();
				if (p != null) {
					intent.fullName = p.getString("name");
					intent.gender = p.getString("gender");
					intent.age = p.getIntValue("age");
					intent.l_birthday = p.getLongValue("birthday");
					intent.avatar = p.getString("avatar");
					intent.introduction = p.getString("evaluation");
					intent.lastLocation = p.getString("lastLocation");
					intent.jobRelease = p.getIntValue("jobRelease");
					intent.jobParticipant = p.getIntValue("jobParticipant");
					intent.vip = p.getIntValue("vip");
					intent.authStatus = p.getIntValue("auth");
					intent.uid = p.getLongValue("systemUid");
				}
			}
		}
	}

	/**
	 * Profile of one person. A null body leaves person null.
	 */
	public static class PersonInfoResp extends Resp.SimpleResp {

		public Person person;

		@Override
		protected void parseBody(JSON value) {
			super.parseBody(value);
			JSONObject obj = (JSONObject) value;
			if (obj != null) {
				person = new Person();
				person.avatar = obj.getString("avatar");
				person.fullName = obj.getString("name");
				person.nickName = obj.getString("nickName");
				person.authInfo = obj.getString("authInfo");
				person.gender = obj.getString("gender");
				try {
					// birthday is formatted as yyyy-MM-dd.
					person.birthday = CommonUtils.safeFormatDate(
							obj.getLong("birthday").longValue(), "yyyy-MM-dd");
				} catch (Exception e) {
					// a missing birthday leaves the field unset
				}
				person.introduction = obj.getString("introduction");
				String evaluations = obj.getString("evaluation");
				String images = obj.getString("images");
				// evaluation and images are comma-separated lists; empty or missing values leave
				// evaluations and photos unset.
				if (!TextUtils.isEmpty(evaluations)) {
					String[] aa = evaluations.split(",");
					person.evaluations = new ArrayList<String>(Arrays.asList(aa));
				}
				if (!TextUtils.isEmpty(images)) {
					String[] aa = images.split(",");
					person.photos = new ArrayList<String>(Arrays.asList(aa));
				}
			}
		}
	}

	/**
	 * Profile of one job seeker with intention and advantage tags. A null body leaves intent null.
	 */
	public static class PersonIntentResp extends Resp.SimpleResp {

		public JobIntent intent;

		@Override
		protected void parseBody(JSON value) {
			super.parseBody(value);

			if (value != null) {
				JSONObject p = (JSONObject) value;
				intent = new JobIntent();
				if (p != null) {
					intent.fullName = p.getString("name");
					intent.gender = p.getString("gender");
					intent.age = p.getIntValue("age");
					// Keys are read as spelled here: imageURL for the avatar, descrpiton for the
					// introduction, publish and join for the counts, and areaName for
					// lastOnlineTimeStr.
					intent.avater_url = p.getString("imageURL");
					intent.introduction = p.getString("descrpiton");
					intent.address = p.getString("address");
					intent.jobRelease = p.getIntValue("publish");
					intent.jobParticipant = p.getIntValue("join");
					intent.vip = p.getIntValue("vip");
					intent.authStatus = p.getIntValue("auth");
					intent.lastOnlineTimeStr = p.getString("areaName");
					intent.systemUid = p.getLongValue("systemUid");

					JSONArray iarr = p.getJSONArray("intentionTag");

					// Both tag lists are always assigned, empty when their arrays are missing, and
					// only tag names are copied.
					List<Tag> itg = new ArrayList<Tag>();
					if (iarr != null) {
						int count = iarr.size();
						for (int i = 0; i < count; i++) {
							JSONObject ioo = iarr.getJSONObject(i);
							Tag t = new Tag();
							t.name = ioo.getString("tagName");
							itg.add(t);
						}
					}
					intent.intentionTag = itg;

					JSONArray arr = p.getJSONArray("advantageTag");

					List<Tag> atg = new ArrayList<Tag>();
					if (arr != null) {
						int count = arr.size();
						for (int i = 0; i < count; i++) {
							JSONObject ao = arr.getJSONObject(i);
							Tag t = new Tag();
							t.name = ao.getString("tagName");
							atg.add(t);
						}
					}
					intent.advantageTag = atg;
				}
			}
		}
	}

	/**
	 * Returns an array sized to the body, one Person per entry in order. It skips super.parseBody,
	 * and the body must be an array.
	 */
	public static class PersonListResp extends Resp.SimpleResp {
		public Person[] list;

		@Override
		protected void parseBody(JSON value) {
			JSONArray array = (JSONArray) value;
			list = new Person[array.size()];
			for (int i = 0; i < array.size(); i++) {
				JSONObject jObject = array.getJSONObject(i);
				Person person = new Person();
				person.uid = jObject.getLongValue("systemUid");

				// image is preferred whenever the key exists, even with a null value; avatar is
				// read only when image is absent. So {"image":null,"avatar":"x"} gives a null
				// avatar.
				if (jObject.containsKey("image")) {
					person.avatar = jObject.getString("image");
				} else {
					person.avatar = jObject.getString("avatar");
				}

				person.fullName = jObject.getString("name");
				person.nickName = jObject.getString("nickName");
				person.alpha = Pinyin.getPinyinAlpha(person.fullName);
				person.toAccount = jObject.getString("toAccount");
				person.currentRole = jObject.getIntValue("currentRole");
				list[i] = person;
			}
		}
	}

	/**
	 * 个人头像地图
	 */
	public static class PersonalMapMarkerResp extends Resp.SimpleResp {
		public List<MarkerClusterModel> mapMarkers;

		@Override
		protected void parseBody(JSON value) {
			super.parseBody(value);
			// Expects an object body. The polymers array is optional, and its absence leaves
			// mapMarkers empty.
			JSONObject robj = (JSONObject) value;
			mapMarkers = new ArrayList<MarkerClusterModel>();
			JSONArray arr = robj.getJSONArray("polymers");

			if (arr != null && arr.size() > 0) {
				int count = arr.size();
				for (int i = 0; i < count; i++) {
					JSONObject obj = (JSONObject) arr.get(i);
					MarkerClusterModel cmarker = new MarkerClusterModel();
					cmarker.id = obj.getLongValue("id");
					cmarker.count = obj.getIntValue("count");
					cmarker.latitude = obj.getDoubleValue("latitude");
					cmarker.longitude = obj.getDoubleValue("longitude");
					// getShortValue returns 0 for a missing type, which matches none of the
					// branches below.
					Short type = obj.getShortValue("type");
					cmarker.type = type;
					cmarker.image = obj.getString("image");
					// type: 2 = person, 1 = job, 3 = person intent
					if (type.shortValue() == 2) {
						JSONObject personObj = obj.getJSONObject("person");
						if (personObj != null) {
							Person p = new Person();
							p.uid = personObj.getLongValue("id");
							p.avatar = personObj.getString("image");
							p.lati = personObj.getDoubleValue("latitude");
							p.longi = personObj.getDoubleValue("longitude");
							p.fullName = personObj.getString("name");
							p.gender = personObj.getString("gender");
							p.lastOnlineTime = personObj
									.getLongValue("lastLocatedTime");
							p.age = personObj.getIntValue("age");
							p.transactionNum = personObj.getIntValue("jobCount");
							p.introduction = personObj.getString("introduction");
							p.authStatus = personObj.getIntValue("authStatus");
							p.roleType = 0;
							cmarker.person = p;
						}
					} else if (type.shortValue() == 1) {
						JSONObject jobObj = obj.getJSONObject("job");
						if (jobObj != null) {
							NetPartTimeJob job = new NetPartTimeJob();
							job.id = jobObj.getLongValue("id");
							job.jobImageUrl = jobObj.getString("image");
							job.setLatitude(jobObj.getDoubleValue("latitude"));
							job.setLongitude(jobObj.getDoubleValue("longitude"));
							job.createTime = jobObj.getLongValue("createTime");
							job.setTitle(jobObj.getString("title"));
							job.setSallary(jobObj.getDouble("salary"));
							job.setType(jobObj.getString("typeName"));
							job.setDescTag(jobObj.getString("workType"));
							job.role = jobObj.getIntValue("currentRole");
							job.publishTime = jobObj.getLongValue("publishTime");
							cmarker.job = job;
						}
					} else if (type.shortValue() == 3) {
						JSONObject perObj = obj.getJSONObject("personIntent");
						if (perObj != null) {
							JobIntent job = new JobIntent();
							job.id = perObj.getLongValue("id");
							job.systemUid = perObj.getLongValue("systemUid");
							job.avater_url = perObj.getString("image");
							job.latitude = perObj.getDoubleValue("latitude");
							job.longitude = perObj.getDoubleValue("longitude");
							job.createTime = perObj.getLongValue("createTime");
							job.name = perObj.getString("name");
							job.gender = perObj.getString("gender");
							job.age = perObj.getIntValue("age");
							job.content = perObj.getString("description");
							job.jobCount = perObj.getIntValue("jobCount");
							job.authStatus = perObj.getIntValue("authStatus");
							job.address = perObj.getString("address");
							job.roleType = 0;
							cmarker.intent = job;
						}
					}
					// Every marker is added whether or not its nested object was found, so a
					// marker may carry a count and a position with no person, job or intent
					// attached.
					this.mapMarkers.add(cmarker);
				}
			}
		}
	}

	/**
	 * Parses finished platform jobs, splitting commentTags on commas into descTagList. The same
	 * mapping is repeated for finishJobList in Resp.ResumeAllInfoResp; keep both in step. The
	 * object body must contain data.
	 */
	public static class PlatformJobsResp extends Resp.SimpleResp {

		public List<NetPartTimeJob> list = new ArrayList<NetPartTimeJob>();

		@Override
		protected void parseBody(JSON value) {
			super.parseBody(value);
			JSONObject jo = (JSONObject) value;
			JSONArray jArray = jo.getJSONArray("data");
			for (int i = 0; i < jArray.size(); i++) {
				NetPartTimeJob job = new NetPartTimeJob();
				JSONObject jObj = jArray.getJSONObject(i);
				job.setJobId(jObj.getLongValue("jobId"));
				job.setEnterpriseName(jObj.getString("enterpriseName"));
				job.setWorkType(jObj.getIntValue("jobType"));
				job.role = jObj.getIntValue("currentRole");
				job.setTitle(jObj.getString("title"));
				job.setUpdateTime(jObj.getLongValue("jobFinishTime"));
				String tag = jObj.getString("commentTags");
				if (!TextUtils.isEmpty(tag)) {
					String[] aa = tag.split("\\,");
					job.descTagList = new ArrayList<String>(Arrays.asList(aa));
				}
				list.add(job);
			}
		}
	}

	/**
	 * Both amounts start at 0 and stay 0 with a null body.
	 */
	public static class PoundgeResp extends Resp.SimpleResp {

		public float poundage = 0.0f;
		public float transAmount = 0;

		@Override
		protected void parseBody(JSON value) {
			super.parseBody(value);
			if (value != null) {
				JSONObject object = (JSONObject) value;
				transAmount = object.getFloatValue("transAmount");
				poundage = object.getFloatValue("poundage");
			}
		}
	}

	/**
	 * Parses a plain array of recommended jobs. A null body leaves jobs null; an empty array gives
	 * an empty list.
	 */
	public static class RecJobListResp extends Resp.SimpleResp {
		public List<NetPartTimeJob> jobs = null;


		@Override
		protected void parseBody(JSON json) {
			super.parseBody(json);
			if(json != null) {
				JSONArray array = (JSONArray) json;
				jobs = new ArrayList<NetPartTimeJob>();
				if(array != null && array.size() >  0) {
					int len = array.size();
					for(int i = 0; i < len; i++) {
						JSONObject obj = (JSONObject) array.get(i);
						NetPartTimeJob j = new NetPartTimeJob();
						j.id = obj.getLongValue("id");
						j.setSystemUid(obj.getLongValue("systemUid"));
						j.jobImageUrl = obj.getString("image");
						j.setLatitude(obj.getDoubleValue("latitude"));
						j.setLongitude(obj.getDoubleValue("longitude"));
						j.createTime = obj.getLongValue("createTime");

						j.createTime = obj.getLongValue("createTime");
						j.setTitle(obj.getString("title"));


						j.setSallary(obj.getDouble("salary"));
						j.setType(obj.getString("typeName"));
						j.workType=obj.getIntValue("type");
						j.setDescTag(obj.getString("workType"));
						j.role = obj.getIntValue("currentRole");

						j.publishTime=obj.getLongValue("publishTime");
						jobs.add(j);
					}
				}
			}
		}

	}

	/**
	 * fee takes the feeRate key as a float; the body must be an object.
	 */
	public static class RechargeInfoResp extends Resp.SimpleResp {
		public String bankName;
		public String cardNumber;
		public float fee;
		@Override
		protected void parseBody(JSON json) {
			super.parseBody(json);
			JSONObject object = (JSONObject) json;

			bankName = object.getString("bankName");
			cardNumber =  object.getString("cardNumber");
			fee =  object.getFloatValue("feeRate");
		}
	}

	/**
	 * transNo fills transCode, and transTime is formatted by DisplayUtils.formatTime.
	 */
	public static class RechargeResp extends Resp.SimpleResp {
		public float  amount;
		public String bank;
		public String cardNumber;
		public String time;
		public String transCode;

		@Override
		protected void parseBody(JSON json) {
			super.parseBody(json);

			JSONObject object = (JSONObject) json;

			bank = object.getString("bankName");
			amount = object.getFloatValue("transAmount");
			cardNumber = object.getString("cardNumber");
			time = DisplayUtils.formatTime(object.getLong("transTime"));
			transCode = object.getString("transNo");
		}
	}

	/**
	 * Builds a whole Resume from one object body: profile fields, then tag lists, work histories,
	 * certificates, education and finished platform jobs. The body must be an object; each section
	 * whose array is missing or empty is skipped, leaving the Resume's own list as it was created.
	 */
	public static class ResumeAllInfoResp extends Resp.SimpleResp {

	    public Resume resume;
		@Override
		protected void parseBody(JSON json) {
			super.parseBody(json);
	        resume = new Resume();
	        JSONObject object = (JSONObject) json;
	        resume.avatar = object.getString("avatar");
	        resume.name = object.getString("name");
	        resume.lastLocation = object.getString("lastLocation");
	        // Gender text and age come from CommonUtils.getGenderText and CommonUtils.getYearDiff,
	        // as in Resp.JobManagerPersonListResp.
	        resume.gender = CommonUtils.getGenderText(object.getString("gender"));
	        long birthday =  object.getLongValue("birthday");
	        resume.age = CommonUtils.getYearDiff(birthday);
	        int vip = object.getIntValue("vip");
	        resume.vip=vip;
	        int authed = object.getIntValue("auth");
	        // isAuthed is true only when auth equals 1.
	        resume.isAuthed=authed==1;
	        resume.mobileNo = object.getString("mobileNo");
	        resume.introduction = object.getString("introduction");
	        resume.videoUrl = object.getString("personalVidioUrl");

	        String evaluation = object.getString("evaluation");
	        if(!TextUtils.isEmpty(evaluation)){
	            String[] s = evaluation.split(",");
	            List<String> list = new ArrayList<String>(Arrays.asList(s));
	            resume.selfCommentList = list;
	        }

	        String imgUrl = object.getString("images");
	        if(!TextUtils.isEmpty(imgUrl)){
	            String[] s = imgUrl.split(",");
	            List<String> list = new ArrayList<String>(Arrays.asList(s));
	            resume.images = list;
	        }

	        //industry tag
	        JSONArray industryTagsArray = object.getJSONArray("industryTag");
	        if(industryTagsArray != null && industryTagsArray.size() > 0){
	            for(int i = 0; i < industryTagsArray.size(); i++){
	                // Each industry tag is kept twice: the Tag from Tag.parseFromJson in
	                // intentTags and its name in intents.
	                Tag t = Tag.parseFromJson(industryTagsArray.getJSONObject(i));
	                resume.intentTags.add(t);
	                resume.intents.add(t.name);
	            }
	        }

	        //skillTag
	        JSONArray skillTagsArray = object.getJSONArray("skillTags");
	        if(skillTagsArray != null && skillTagsArray.size() > 0){
	            for(int i = 0; i < skillTagsArray.size(); i++){
	                JSONObject t = skillTagsArray.getJSONObject(i);
	                String skillTagName = t.getString("name");
	                resume.skills.add(skillTagName);
	            }
	        }
	        // Both experience arrays are fetched first, but full-time entries are parsed before
	        // part-time ones.
	        JSONArray partTimeJobJSONArray = object.getJSONArray("partTimeExperienceList");
	        JSONArray fullJobJsonArray = object.getJSONArray("fullTimeExperienceList");
	        if(fullJobJsonArray != null){
	            for(int i = 0; i < fullJobJsonArray.size(); i++){
	                JSONObject x = fullJobJsonArray.getJSONObject(i);
	                FullJobInfo f = new FullJobInfo();
	                f.duty = x.getString("position");
	                f.company = x.getString("companyName");
	                f.jobContent = x.getString("workContent");
	                f.department = x.getString("departmentName");
	                f.id = x.getIntValue("id");
	                f.startTime = x.getLongValue("workStartTime");
	                f.endTime = x.getLongValue("workEndTime");
	                f.timeStr = CommonUtils.formatDateRange(f.startTime, f.endTime);
	                resume.fullTimeJobs.add(f);
	            }
	        }
	        if(partTimeJobJSONArray != null){
	            for(int i =0 ; i < partTimeJobJSONArray.size(); i++){
	                JSONObject p = partTimeJobJSONArray.getJSONObject(i);

	                PartTimeJobInfo pi = new PartTimeJobInfo();
	                pi.company = p.getString("companyName");
	                pi.jobContent = p.getString("workContent");
	                pi.id = p.getIntValue("id");
	                pi.time= p.getLongValue("workTime");
	                pi.timeStr = CommonUtils.formatDate(pi.time, "yyyy-MM");
	                resume.partTimeJobs.add(pi);
	            }
	        }

	        JSONArray certJsonArray = object.getJSONArray("certList");
	        if(certJsonArray != null && certJsonArray.size() > 0){
	            for(int i =0 ; i < certJsonArray.size(); i++){
	                Cert cert = new Cert();
	                JSONObject p = certJsonArray.getJSONObject(i);
	                cert.id = p.getIntValue("id");
	                cert.time = p.getLongValue("getTime");
	                System.out.println("  time "+ i +"     "+cert.time);
	                cert.name = p.getString("name");
	                cert.timeStr = CommonUtils.formatDate(cert.time, "yyyy-MM");
	                resume.certs.add(cert);
	            }
	        }
	        JSONArray educationBackgroudJsonArray = object.getJSONArray("educationBackgroudList");
	        if(educationBackgroudJsonArray != null && educationBackgroudJsonArray.size() > 0){
	            // The education resource array is reversed before lookup, so each entry's index
	            // counts from the end of the resource. With a resource of A, B, C, an education of
	            // "A" gets index 2 and "C" gets 0; text not in the resource gets -1.
	            String[] educationTypesArray = App.getInstance().getResources().getStringArray(R.array.education);
	            List<String> educationTypes = new ArrayList<String>(Arrays.asList(educationTypesArray));
	            Collections.reverse(educationTypes);
	            for(int i =0 ; i < educationBackgroudJsonArray.size(); i++){
	                Education education = new Education();
	                JSONObject p = educationBackgroudJsonArray.getJSONObject(i);
	                education.id = p.getIntValue("id");
	                education.professional = p.getString("professional");
	                education.education = p.getString("education");
	                education.school = p.getString("schoolName");
	                education.startTime = p.getLongValue("startTime");
	                education.endTime = p.getLongValue("endTime");
	                education.duration = CommonUtils.formatDateRange(education.startTime, education.endTime);
	                int index = educationTypes.indexOf(education.education);
	                education.index = index;
	                resume.educations.add(education);
	            }
	        }

	        // Same key mapping as Resp.PlatformJobsResp.
	        JSONArray platformJsonArray = object.getJSONArray("finishJobList");
	        if(platformJsonArray != null && platformJsonArray.size() > 0){
	            for(int i = 0; i < platformJsonArray.size(); i++){
	                NetPartTimeJob p = new NetPartTimeJob();
	                JSONObject json1 = platformJsonArray.getJSONObject(i);
	                p.setJobId(json1.getLongValue("jobId"));
	                p.setEnterpriseName(json1.getString("enterpriseName"));
	                p.setWorkType(json1.getIntValue("jobType"));
	                p.role = json1.getIntValue("currentRole");
	                p.setTitle(json1.getString("title"));
	                p.setUpdateTime(json1.getLongValue("jobFinishTime"));

	                String comment = json1.getString("commentTags");
	                if(!TextUtils.isEmpty(comment)){
	                    ArrayList<String> descTag = new ArrayList<String>(Arrays.asList(comment.split("\\,")));
	                    p.descTagList = descTag;
	                }
	                resume.platforms.add(p);
	            }
	        }
		}

	}

	/**
	 * With a body present, detailList must exist. A null body leaves infos null and score 0.
	 */
	public static class ScoreInfoListResp extends Resp.SimpleResp {
		public List<ScoreInfo> infos;
		public int score;
		@Override
		protected void parseBody(JSON json) {
			super.parseBody(json);

			if(json != null) {
				infos = new ArrayList<ScoreInfo>();
				JSONObject object = (JSONObject) json;
				score = object.getIntValue("totalScore");
				JSONArray array = object.getJSONArray("detailList");
				for(int i = 0; i < array.size(); i++) {
					ScoreInfo info = new ScoreInfo();
					JSONObject subObj = array.getJSONObject(i);
					info.title = subObj.getString("name");
					info.status = subObj.getString("status");
					info.action = subObj.getString("redirectAction");
					info.score = subObj.getIntValue("score");
					infos.add(info);
				}
			}
		}
	}

	/**
	 * Parent tags carry only an id; names and types are read only for the children in tagList.
	 * tags starts empty.
	 */
	public static class SelectedTagsResp extends Resp.SimpleResp {
		public List<Tag> tags = new ArrayList<Tag>();

		@Override
		protected void parseBody(JSON json) {
			super.parseBody(json);

			if(json != null) {
				JSONArray array = (JSONArray) json;
				for(int i = 0; i < array.size(); i++) {
					Tag t = new Tag();
					JSONObject obj = array.getJSONObject(i);
					t.id = obj.getIntValue("id");

					JSONArray subArray = obj.getJSONArray("tagList");
					if(subArray != null) {
						List<Tag> subList = new ArrayList<Tag>();
						for(int j = 0; j < subArray.size(); j++) {
							Tag subT = new Tag();
							JSONObject subObj = subArray.getJSONObject(j);
							subT.id = subObj.getIntValue("id");
							subT.type = subObj.getIntValue("type");
							subT.name = subObj.getString("name");
							subList.add(subT);
						}
						t.childs = subList;
					}

					tags.add(t);
				}
			}
		}
	}

	/**
	 * Writes every setting into the shared SysSetting and calls save(); the response itself keeps
	 * nothing. Each flag is true only when its key holds exactly 1.
	 */
	public static class SysSettingsResp extends Resp.SimpleResp {
		@Override
		protected void parseBody(JSON json) {
			super.parseBody(json);

			JSONObject object = (JSONObject) json;
			SysSetting sett = SysSetting.getSetting();
			sett.role = object.getIntValue("currentRole");
			sett.pushMsgOn = object.getIntValue("pushSystemMsg") == 1;
			sett.groupChatMsgOn = object.getIntValue("pushGroupChatMsg") == 1;
			sett.resumeAllowsCompnay = object.getIntValue("accessResumeEnterprise") == 1;
			sett.resumeAllowsFriends =  object.getIntValue("accessResumeFriend") == 1;
			sett.resumeAllowsStrangers = object.getIntValue("accessResumeAnonymous") == 1;
			sett.jobAllowsCompnay = object.getIntValue("accessJobEnterprise") == 1;
			sett.jobAllowsFriends = object.getIntValue("accessJobFriend") == 1;
			sett.jobAllowsStrangers = object.getIntValue("accessJobAnonymous") == 1;
			sett.save();
		}

	}

	/**
	 * Accepts two body shapes and fills tags from either one. tags starts empty.
	 */
	public static class TagListResp extends Resp.SimpleResp {
		public List<Tag> tags = new ArrayList<Tag>();

		@Override
		protected void parseBody(JSON json) {
			super.parseBody(json);

			if(json != null) {
				// An array body is a list of tag groups, each with id, type, name and child tags
				// under tags.
				if(json instanceof JSONArray) {
					JSONArray array = (JSONArray) json;
					for(int i = 0; i < array.size(); i++) {
						Tag t = new Tag();
						JSONObject obj = array.getJSONObject(i);
						t.id = obj.getIntValue("id");
						t.type = obj.getIntValue("type");
						t.name = obj.getString("name");

						JSONArray subArray = obj.getJSONArray("tags");
						if(subArray != null) {
							List<Tag> subList = new ArrayList<Tag>();
							for(int j = 0; j < subArray.size(); j++) {
								Tag subT = new Tag();
								JSONObject subObj = subArray.getJSONObject(j);
								subT.id = subObj.getIntValue("id");
								subT.type = subObj.getIntValue("type");
								subT.name = subObj.getString("name");
								subList.add(subT);
							}
							t.childs = subList;
						}

						tags.add(t);
					}
				}else {
					// An object body must hold allJobCategories. Here each tag and child carries
					// parentId instead of type, and children come from tagTypeList.
					JSONArray array = ((JSONObject) json).getJSONArray("allJobCategories");
					for(int i = 0; i < array.size(); i++) {
						Tag t = new Tag();
						JSONObject obj = array.getJSONObject(i);
						t.id = obj.getIntValue("id");
						t.parentId = obj.getIntValue("parentId");
						t.name = obj.getString("name");

						JSONArray subArray = obj.getJSONArray("tagTypeList");
						if(subArray != null) {
							List<Tag> subList = new ArrayList<Tag>();
							for(int j = 0; j < subArray.size(); j++) {
								Tag subT = new Tag();
								JSONObject subObj = subArray.getJSONObject(j);
								subT.id = subObj.getIntValue("id");
								subT.parentId = subObj.getIntValue("parentId");
								subT.name = subObj.getString("name");
								subList.add(subT);
							}
							t.childs = subList;
						}

						tags.add(t);
					}
				}


			}
		}
	}

	/**
	 * Adds acctNo, acctName and status to the fields read by Resp.TransactionListResp. A null body
	 * leaves item null.
	 */
	public static class TransactionDetailResp extends Resp.SimpleResp {

		public TransationItem item;

		@Override
		protected void parseBody(JSON json) {
			super.parseBody(json);

			if(json != null) {
				JSONObject object = (JSONObject) json;
				item = new TransationItem();

				item.itemId=object.getLongValue("id");
				item.title=object.getString("transNote");
				Long time=object.getLong("transTime");
				item.time=DisplayUtils.formatTime(time);
				item.type=object.getIntValue("businessType");
				item.code=object.getString("transNo");
				item.amount=object.getFloatValue("transAmount");
				item.balacne=object.getFloatValue("transEndingBalance");
				item.typeName=object.getString("transTypeName");
				item.acctNo=object.getString("acctNo");
				item.acctName=object.getString("acctName");
				item.status = object.getIntValue("status");
			}
		}
	}

	/**
	 * Expects an object body with a data array; the list is created before it is read.
	 */
	public static class TransactionListResp extends Resp.SimpleResp {
		public List<TransationItem> list;
		@Override
		protected void parseBody(JSON json) {
			super.parseBody(json);

			list=new ArrayList<TransationItem>();

			JSONArray array = ((JSONObject)json).getJSONArray("data");
			for(int i=0;i<array.size();i++){
				JSONObject obj=array.getJSONObject(i);
				TransationItem item=new TransationItem();

				item.itemId=obj.getLong("id");
				item.title=obj.getString("transNote");
				item.time=DisplayUtils.formatTime(obj.getLongValue("transTime"));
				item.type=obj.getIntValue("businessType");
				item.code=obj.getString("transNo");
				item.amount=obj.getFloatValue("transAmount");
				item.balacne=obj.getFloatValue("transEndingBalance");
				item.typeName=obj.getString("transTypeName");


				list.add(item);
			}
		}
	}

	/**
	 * Collects each conversation's toAccount and sums unread counts from the local IMConversation,
	 * choosing forGroup for type 2 and forC2C otherwise. A group with 4 unread and a one-to-one
	 * chat with 1 give 5. unreadCount adds to its current value.
	 */
	public static class UnreadChatListResp extends Resp.SimpleResp {
		public List<String> accountList;
		public int unreadCount;

		@Override
		protected void parseBody(JSON json) {
			super.parseBody(json);

			if(json != null) {
				JSONArray array = (JSONArray) json;
				accountList = new ArrayList<String>();
				for(int i = 0; i < array.size(); i++) {
					JSONObject obj = array.getJSONObject(i);
					String acc = obj.getString("toAccount");
					accountList.add(acc);

					long count = 0;
					if(obj.getIntValue("type") == 2) {
						//group
						count = IMConversation.forGroup(acc).getUnreadCount();

					}else {
						//c2c
						count = IMConversation.forC2C(acc).getUnreadCount();

					}
					unreadCount += count;
				}
			}

		}
	}

	/**
	 * createTime is formatted as yyyy-MM-dd HH:mm. A null body leaves statuses null.
	 */
	public static class VerifyStatusListResp extends Resp.SimpleResp {
		public List<VerifyStatus> statuses;

		@Override
		protected void parseBody(JSON json) {
			super.parseBody(json);

			if(json != null) {
				statuses = new ArrayList<VerifyStatus>();
				JSONArray array= (JSONArray) json;
				for(int i = 0; i < array.size(); i++) {
					VerifyStatus s = new VerifyStatus();
					JSONObject obj = array.getJSONObject(i);
					s.reason = obj.getString("reason");
					s.status = obj.getString("status");
					s.reasonDetail = obj.getString("reasonDetail");
					s.time  = CommonUtils.formatDate(obj.getLongValue("createTime"), "yyyy-MM-dd HH:mm");
					statuses.add(s);
				}

			}
		}
	}

	/**
	 * A null body leaves video null.
	 */
	public static class VideoResp extends Resp.SimpleResp {
		public VideoInfo video;

		@Override
		protected void parseBody(JSON json) {
			super.parseBody(json);

			if(json != null) {
				video = new VideoInfo();
				JSONObject obj = (JSONObject) json;
				video.personalVidioUrl = obj.getString("personalVidioUrl");
			}
		}

	}

	/**
	 * The flags are true only when their keys hold exactly 1; the body must be an object.
	 */
	public static class WalletResp extends Resp.SimpleResp {
		public float availableBalance; //可用余额
		public float freezedBalance; //冻结金额

		public boolean isCardBinded; //是否绑定银行卡
		public boolean isTransPasswordSet; //是否设置交易密码
		@Override
		protected void parseBody(JSON json) {
			super.parseBody(json);
			JSONObject obj = (JSONObject) json;

			availableBalance =  obj.getFloatValue("balance");
			freezedBalance = obj.getFloatValue("freeze");
			isCardBinded =  obj.getIntValue("cardBindedStatus") == 1;
			isTransPasswordSet = obj.getIntValue("transactionPasswordStatus") == 1;
		}
	}

	/**
	 * payToken starts as an empty string and cardId as 0. With a body present, a missing payToken
	 * key sets it to null.
	 */
	public static class WalletSendResp extends Resp.SimpleResp {
		public String payToken = "";
		public long cardId = 0;

		@Override
		protected void parseBody(JSON json) {
			super.parseBody(json);
			if(json != null) {
				JSONObject obj = (JSONObject) json;
				payToken = obj.getString("payToken");
				cardId = obj.getLongValue("cardId");
			}
		}
	}
}
