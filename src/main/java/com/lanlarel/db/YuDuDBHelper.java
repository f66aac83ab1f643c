/*
 * Wraps a SQLite database through SQLiteOpenHelper, giving read and write methods for chat, push
 * and customer-service messages, a per-user item list, and lookup tables for places and profile
 * choices. Each data method gets its own database handle, runs its query or write, and closes the
 * cursor and handle itself, so calls share nothing but the database file. Rows in YudoList are
 * keyed by the pair user_ID and item_ID: setYudoItem and updateYudoItem update the row when that
 * pair exists and insert it otherwise, while setYudoItemList only inserts, in one transaction.
 * onCreate and onUpgrade leave the schema untouched, so the tables read here are not created by
 * this class.
 */
package com.lanlarel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lanlarel.bean.ChatMsg;
import com.lanlarel.bean.City;
import com.lanlarel.bean.Country;
import com.lanlarel.bean.Province;
import com.lanlarel.bean.PushMsg;
import com.lanlarel.bean.ServiceMsg;
import com.lanlarel.bean.YudoItem;
import com.lanlarel.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class YuDuDBHelper extends SQLiteOpenHelper {

	/**
	 * The factory argument is accepted but null is passed to the superclass, so the default cursor
	 * factory is used.
	 */
	public YuDuDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, null, version);
	}

	/**
	 * Creates no tables: every table queried below has to be present in the database file already.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Reads every Country row by column position: 0 is the ID, 1 the Chinese name, 3 the English
	 * name, 4 the area number; column 2 is skipped.
	 */
	public List<Country> getAllCountrys() {
		SQLiteDatabase db = this.getReadableDatabase();
		List<Country> countries = new ArrayList<Country>();
		Cursor cursor = db.query("Country", null, null, null, null, null, null);
		// The loop stops once the cursor sits on the last row, so a table of 5 rows runs the body
		// 5 times, each moveToNext stepping onto the row that is then read.
		while (!cursor.isLast()) {
			cursor.moveToNext();
			Country country = new Country();
			country.setID(cursor.getString(0));
			country.setName_zh(cursor.getString(1));
			country.setName_en(cursor.getString(3));
			country.setAreaNo(cursor.getString(4));
			countries.add(country);
		}
		cursor.close();
		db.close();
		return countries;
	}

	/**
	 * Inserts one chat message; receiver_ID is stored here although getLoverMessage does not read
	 * it back into the ChatMsg.
	 */
	public void setLoverMessage(ChatMsg mChatMsg) {
		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues cValue = new ContentValues();
		cValue.put("content", mChatMsg.getContent());
		cValue.put("image", mChatMsg.getImage());
		cValue.put("audio", mChatMsg.getAudio());
		cValue.put("video", mChatMsg.getVideo());
		cValue.put("time", mChatMsg.getTime());
		cValue.put("sender_ID", mChatMsg.getSender_ID());
		// The message ID is the current time in milliseconds as text, so two inserts in the same
		// millisecond get the same value.
		cValue.put("message_ID", System.currentTimeMillis() + "");
		cValue.put("receiver_ID", mChatMsg.getReceiver_ID());
		// Status always starts as an empty string for a new chat message.
		cValue.put("status", "");
		db.insert("LoverMessage", null, cValue);
		db.close();
	}

	/**
	 * Stores one message: each is a row of its own, so several of one push code are all kept.
	 */
	public void setPushMsg(String userId,PushMsg mPushMessage) {

		// Rows are tied to userId, which getPushMsgs filters on and deletePushMsgs clears by.
		String pushCode = mPushMessage.getPushCode();
		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues cValue = new ContentValues();
		cValue.put("content", mPushMessage.getContent());
		cValue.put("image", mPushMessage.getImage());
		cValue.put("audio", mPushMessage.getAudio());
		cValue.put("video", mPushMessage.getVideo());
		cValue.put("time", mPushMessage.getTime());
		cValue.put("time_limit", mPushMessage.getTimeLimit());
		cValue.put("type", mPushMessage.getType());
		cValue.put("sender_ID", mPushMessage.getSenderId());
		cValue.put("info", mPushMessage.getInfo());
		cValue.put("user_ID", userId);
		cValue.put("push_code", pushCode);
		db.insert("PushMessage", null, cValue);
		db.close();
	}
	
	/**
	 * 客服私信
	 * @param msg
	 */
	public void insertServiceMessage(ServiceMsg msg){
		// Inserts one customer-service message; message_ID is not put, so its value comes from the
		// table definition, and the IDs are stored as the strings given.
		SQLiteDatabase db=this.getWritableDatabase();
		ContentValues cValue = new ContentValues();
		cValue.put("receiver_ID", msg.getReceiverId());
		cValue.put("sender_ID", msg.getSenderId());
		cValue.put("sender_name", msg.getSenderName());
		cValue.put("content", msg.getContent());
		cValue.put("time", msg.getTime());
		cValue.put("status", msg.getStatus());
		db.insert("ServiceMessage", null, cValue);
		db.close();
	}
	
	
	/**
	 * Rewrites every other column of the row whose message_ID equals the message's ID; when none
	 * matches, nothing changes.
	 */
	public void updateServiceMessage(ServiceMsg msg){
		SQLiteDatabase db=this.getWritableDatabase();
		// The numeric message ID is turned into text for the placeholder argument.
		String whereClause = "message_ID=?";
		String[] whereArgs = { msg.getMessageId()+"" };
		ContentValues cValue = new ContentValues();
		cValue.put("receiver_ID", msg.getReceiverId());
		cValue.put("sender_ID", msg.getSenderId());
		cValue.put("sender_name", msg.getSenderName());
		cValue.put("content", msg.getContent());
		cValue.put("time", msg.getTime());
		cValue.put("status", msg.getStatus());
		db.update("ServiceMessage", cValue,whereClause, whereArgs);
		db.close();
		
	}
	/**
	 * 客服私信
	 * @param msgs
	 */
	public void insertServiceMessage(List<ServiceMsg> msgs){
		// All inserts run in one transaction, so the batch becomes visible as a whole after
		// setTransactionSuccessful and endTransaction.
		SQLiteDatabase db=this.getWritableDatabase();
		db.beginTransaction();
		
		for (int i = 0; i < msgs.size(); i++) {
			ServiceMsg msg=msgs.get(i);
			// Only messages whose ID is -1 are inserted; any other ID is treated as already stored
			// and skipped.
			if(msg.getMessageId()==-1){
				ContentValues cValue = new ContentValues();
				// Unlike the single-message overload, the receiver and sender IDs are parsed to
				// integers, so a non-numeric ID makes Integer.parseInt throw.
				cValue.put("receiver_ID", Integer.parseInt(msg.getReceiverId()));
				cValue.put("sender_ID", Integer.parseInt(msg.getSenderId()));
				cValue.put("sender_name", msg.getSenderName());
				cValue.put("content", msg.getContent());
				cValue.put("time", msg.getTime());
				cValue.put("status", msg.getStatus());
				db.insert("ServiceMessage", null, cValue);
			}
			
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}
	
	/**
	 * 获取客服私信
	 * @param userId
	 * @param msgId
	 * @param number
	 * @return
	 */
	public List<ServiceMsg> getServiceMsgs(int userId,int msgId,int number){
		SQLiteDatabase db=this.getReadableDatabase();
		String sql="";
		List<ServiceMsg> msgs=new ArrayList<ServiceMsg>();
		// msgId 0 reads from the newest end. The offset is this user's row count minus number,
		// e.g. 50 rows and number 20 give offset 30. SQLite treats a negative offset as 0.
		if(msgId==0){
			sql="select * from ServiceMessage where receiver_ID = "+userId+" or sender_ID="+userId+" limit "+number+" offset (select count(*) - "+number+"  from ServiceMessage where receiver_ID = ? or sender_ID = ?)";
		}else{
			// A nonzero msgId pages backward over this user's rows with message_ID below msgId.
			sql="select * from ServiceMessage where message_ID< "+msgId+" and (receiver_ID = ? or sender_ID = ?) limit "+number+" offset (select count(*) - "+number+"  from ServiceMessage where message_ID< "+msgId+" and ( receiver_ID = "+userId+" or sender_ID="+userId+" ))";
		}
		// Each SQL string has exactly two placeholders, both filled with userId: in the first
		// branch they sit in the count subquery, in the second in the outer where clause. Example
		// for the second branch: msgId 100, number 20 and 45 matching rows below 100 give offset
		// 25, so the last 20 of those rows in query order come back.
		Cursor cursor=db.rawQuery(sql, new String[] { String.valueOf(userId), String.valueOf(userId) });
		while(cursor.moveToNext()){
			ServiceMsg msg=new ServiceMsg();
			// Columns are read by position: 0 message_ID, 1 receiver, 2 sender, 3 sender name, 4
			// content, 5 time, 6 status; the IDs are read as integers and turned back into text.
			msg.setMessageId(cursor.getInt(0));
			msg.setReceiverId(cursor.getInt(1)+"");
			msg.setSenderId(cursor.getInt(2)+"");
			msg.setSenderName(cursor.getString(3));
			msg.setContent(cursor.getString(4));
			msg.setTime(cursor.getString(5));
			msg.setStatus(cursor.getInt(6));
		    msgs.add(msg);
		}
		cursor.close();
		db.close();
		return msgs;
	}
	/**
	 * 获取最后一个客服私信索引
	 * @return
	 */
	public Integer getLastServiceMsgID(){
		SQLiteDatabase db=this.getReadableDatabase();
		// The offset of count minus 1 lands on the last row the query yields, so at most one row
		// comes back.
		String sql="select message_ID from ServiceMessage limit 1 offset (select count(*) - 1  from ServiceMessage)";
		Cursor cursor=db.rawQuery(sql, null);
		// -1 is returned when the table is empty and the loop never runs.
		Integer id=-1;
		while(cursor.moveToNext()){
		    id=cursor.getInt(0);
		}
		cursor.close();
		db.close();
		return id;
	}

	/**
	 * Returns messages between the two users in either direction, newest first from the query and
	 * then reversed, so the caller gets them oldest first.
	 */
	public List<ChatMsg> getLoverMessage(String userId,String targetId,  int pageNo,
			int pageSize) {
		SQLiteDatabase db = this.getReadableDatabase();
		// Each pair of arguments fills one direction: target to user, then user to target.
		Cursor cursor = db.query("LoverMessage", null,
				"(sender_ID=? AND receiver_ID=?) OR (sender_ID=? AND receiver_ID=?)", new String[] {targetId,userId,userId,targetId}, null, null,
				"time desc", pageNo * pageSize + "");
		ArrayList<ChatMsg> mChatMsgs = new ArrayList<ChatMsg>();
		while (cursor.moveToNext()) {
			ChatMsg mChatMsg = new ChatMsg();
			mChatMsg.setAudio(cursor.getString(cursor
					.getColumnIndex("audio")));
			mChatMsg.setContent(cursor.getString(cursor
					.getColumnIndex("content")));
			mChatMsg.setImage(cursor.getString(cursor
					.getColumnIndex("image")));
			mChatMsg.setSender_ID(cursor.getString(cursor
					.getColumnIndex("sender_ID")));
			mChatMsg.setTime(cursor.getString(cursor
					.getColumnIndex("time")));
			mChatMsg.setVideo(cursor.getString(cursor
					.getColumnIndex("video")));
			mChatMsgs.add(mChatMsg);
		}
		cursor.close();
		db.close();
		// Reversing after the descending query makes the list end with the newest message.
		Collections.reverse(mChatMsgs);
		return mChatMsgs;
	}
	
	/**
	 * Deletes every push row of this user, whatever its push code.
	 */
	public void deletePushMsgs(String userId){
		SQLiteDatabase db = this
				.getReadableDatabase();
		db.delete("PushMessage", "user_ID=?",
				new String[] { userId });
		db.close();
	}

	/**
	 * Columns are read by name, so column order in PushMessage does not matter here; no order is
	 * requested, so rows come back in the order SQLite yields them.
	 */
	public List<PushMsg> getPushMsgs(String userId) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("PushMessage", null,
				"user_ID=?", new String[] { userId }, null, null, null);

		ArrayList<PushMsg> mPushMsgs = new ArrayList<PushMsg>();
		while (cursor.moveToNext()) {
			PushMsg mPushMessage = new PushMsg();
			mPushMessage.setAudio(cursor.getString(cursor
					.getColumnIndex("audio")));
			mPushMessage.setContent(cursor.getString(cursor
					.getColumnIndex("content")));
			mPushMessage.setImage(cursor.getString(cursor
					.getColumnIndex("image")));
			mPushMessage.setInfo(cursor.getString(cursor
					.getColumnIndex("info")));
			mPushMessage.setPushCode(cursor.getString(cursor
					.getColumnIndex("push_code")));
			mPushMessage.setSenderId(cursor.getString(cursor
					.getColumnIndex("sender_ID")));
			mPushMessage.setTime(cursor.getString(cursor
					.getColumnIndex("time")));
			mPushMessage.setTimeLimit(cursor.getString(cursor
					.getColumnIndex("time_limit")));
			mPushMessage.setType(cursor.getString(cursor
					.getColumnIndex("type")));
			mPushMessage.setVideo(cursor.getString(cursor
					.getColumnIndex("video")));
			mPushMsgs.add(mPushMessage);

		}
		cursor.close();
		db.close();
		return mPushMsgs;
	}

	/**
	 * Upserts one item: the cursor only serves to count rows with the same user_ID and item_ID,
	 * which decides between insert and update.
	 */
	public void setYudoItem(YudoItem mYudoItem) {

		ContentValues cValue = new ContentValues();
		cValue.put("item_ID", mYudoItem.getItem_ID());
		cValue.put("message", mYudoItem.getMessage());
		cValue.put("new_msg_num_app", mYudoItem.getNew_Message_Num_App());
		cValue.put("new_msg_num_chat", mYudoItem.getNew_Message_Num_Chat());
		cValue.put("new_msg_num_task", mYudoItem.getNew_Message_Num_Task());
		cValue.put("name", mYudoItem.getName());
		cValue.put("logo", mYudoItem.getLogo());
		cValue.put("status", mYudoItem.getStatus());
		cValue.put("time", mYudoItem.getTime());
		cValue.put("type", mYudoItem.getType());
		cValue.put("gender", mYudoItem.getGender());
		
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(
				"YudoList", null,
				"user_ID = ? AND item_ID = ?", new String[] {mYudoItem.getUser_ID(),mYudoItem.getItem_ID()}, null,
				null, null);
		// No matching row means this pair is new; user_ID is added to the values only for the
		// insert, since the update's where clause already fixes it.
		if (cursor.getCount() == 0) {
			cValue.put("user_ID", mYudoItem.getUser_ID());
			db.insert("YudoList", null, cValue);
		} else {
			String whereClause = "user_ID=? AND item_ID = ?";
			String[] whereArgs = { mYudoItem.getUser_ID(),mYudoItem.getItem_ID() };
			db.update("YudoList", cValue,
					whereClause, whereArgs);
		}
		cursor.close();
		db.close();
	}
    
	/**
	 * Removes the whole item list of one user, for example before setYudoItemList writes a fresh
	 * one.
	 */
	public void deleteYuduItemList(String userId){
		SQLiteDatabase db=this.getReadableDatabase();
		db.delete("YudoList", "user_ID=?", new String[]{userId});
		db.close();
	}
    
	/**
	 * Inserts every item in one transaction with no check for an existing user_ID and item_ID
	 * pair, unlike setYudoItem.
	 */
	public void setYudoItemList(List<YudoItem> mYudoItemList) {
		SQLiteDatabase db = this.getReadableDatabase();
		
		db.beginTransaction();
		
		for (int i = 0; i < mYudoItemList.size(); i++) {
			YudoItem mYudoItem=mYudoItemList.get(i);
			ContentValues cValue = new ContentValues();
			cValue.put("item_ID", mYudoItem.getItem_ID());
			cValue.put("message", mYudoItem.getMessage());
			cValue.put("new_msg_num_app", mYudoItem.getNew_Message_Num_App());
			cValue.put("new_msg_num_chat", mYudoItem.getNew_Message_Num_Chat());
			cValue.put("new_msg_num_task", mYudoItem.getNew_Message_Num_Task());
			cValue.put("name", mYudoItem.getName());
			cValue.put("logo", mYudoItem.getLogo());
			cValue.put("status", mYudoItem.getStatus());
			cValue.put("time", mYudoItem.getTime());
			cValue.put("type", mYudoItem.getType());
			cValue.put("gender", mYudoItem.getGender());
			cValue.put("user_ID", mYudoItem.getUser_ID());
			// Each inserted row's values are logged as they are written.
			db.insert("YudoList", null, cValue);
			Log.i("数据库操作", "704 插入数据库 : "+cValue.toString());
		}
		
		
		db.setTransactionSuccessful();
        db.endTransaction();
		db.close();
	}

	/**
	 * Only rows with status "1" are returned, so items stored with another status stay in the
	 * table but are not listed.
	 */
	public List<YudoItem> getYudoItemList(String userId) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("YudoList", null,
				"user_ID=? AND status=?", new String[] { userId,"1" }, null, null, null);
		List<YudoItem> yudoItems = new ArrayList<YudoItem>();
		while (cursor.moveToNext()) {
			YudoItem myudoItem = new YudoItem();
			myudoItem.setItem_ID(cursor.getString(cursor
					.getColumnIndex("item_ID")));
			myudoItem.setLogo(cursor.getString(cursor
					.getColumnIndex("logo")));
			myudoItem.setMessage(cursor.getString(cursor
					.getColumnIndex("message")));
			myudoItem.setName(cursor.getString(cursor
					.getColumnIndex("name")));
			myudoItem.setNew_Message_Num_App(cursor.getString(cursor
					.getColumnIndex("new_msg_num_app")));
			myudoItem.setNew_Message_Num_Chat(cursor.getString(cursor
					.getColumnIndex("new_msg_num_chat")));
			myudoItem.setNew_Message_Num_Task(cursor.getString(cursor
					.getColumnIndex("new_msg_num_task")));
			myudoItem.setStatus(cursor.getString(cursor
					.getColumnIndex("status")));
			myudoItem.setUser_ID(cursor.getString(cursor
					.getColumnIndex("user_ID")));
			myudoItem.setTime(cursor.getString(cursor
					.getColumnIndex("time")));
			myudoItem.setType(cursor.getString(cursor
					.getColumnIndex("type")));
			myudoItem.setGender(cursor.getString(cursor
					.getColumnIndex("gender")));
			
			yudoItems.add(myudoItem);

		}
		Log.i("数据库操作", "742 查询数据库 : "+ yudoItems.toString());
		cursor.close();
		db.close();
		return yudoItems;
	}

	/**
	 * Passing an empty count makes the five-argument overload add one to the stored task count
	 * instead of setting it.
	 */
	public void updateYudoItem(String userId, String pushCode, String content,
			String time) {
		updateYudoItem(userId, pushCode, content, time, "");
	}

	/**
	 * Rewrites the item of this user and push code with new message text, or creates it when
	 * absent.
	 */
	public void updateYudoItem(String userId, String pushCode, String content,
			String time, String num) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("YudoList", null,
				"user_ID=? AND item_ID = ?", new String[] {userId, pushCode },
				null, null, null);

		// Only the first matching row is read; every column is copied from it so the update writes
		// back the same values apart from message, task count and possibly time.
		if (cursor.moveToNext()) {

			ContentValues cValue = new ContentValues();
			cValue.put("item_ID", cursor.getString(cursor
					.getColumnIndex("item_ID")));
			cValue.put("logo", cursor.getString(cursor
					.getColumnIndex("logo")));
			cValue.put("message", content);
			cValue.put("name", cursor.getString(cursor
					.getColumnIndex("name")));
			cValue.put("new_msg_num_app", cursor.getString(cursor
					.getColumnIndex("new_msg_num_app")));
			cValue.put("new_msg_num_chat", cursor.getString(cursor
					.getColumnIndex("new_msg_num_chat")));
			// With num empty the stored task count goes up by one, for example "3" becomes "4";
			// this needs the stored value to be a decimal integer, or Integer.parseInt throws. A
			// non-empty num replaces the count.
			if (StringUtils.isEmpty(num)) {
				cValue.put(
						"new_msg_num_task",
						Integer.parseInt(cursor.getString(cursor
								.getColumnIndex("new_msg_num_task"))) + 1
								+ "");
			} else {
				cValue.put("new_msg_num_task",num);
			}
			cValue.put("status", cursor.getString(cursor
					.getColumnIndex("status")));
			cValue.put("user_ID", cursor.getString(cursor
					.getColumnIndex("user_ID")));
			// An empty time keeps the stored time; any other value replaces it.
			if (StringUtils.isEmpty(time)) {
				cValue.put("time", cursor.getString(cursor
						.getColumnIndex("time")));
			} else {
				cValue.put("time", time);
			}
			cValue.put("type", cursor.getString(cursor
					.getColumnIndex("type")));
			cValue.put("gender", cursor.getString(cursor
					.getColumnIndex("gender")));

			String whereClause = "user_ID=? AND item_ID = ?";
			String[] whereArgs = { userId, pushCode };
			db.update("YudoList", cValue,
					whereClause, whereArgs);
			Log.i("数据库操作", "852更新数据库 : "+ cValue.toString());

        
		} else {
			// A new row starts with task count "1" and status "1", so getYudoItemList lists it
			// right away; logo, name, gender and the other counts are empty strings.
			ContentValues cValue = new ContentValues();
			cValue.put("item_ID", pushCode);
			cValue.put("logo", "");
			cValue.put("message", content);
			cValue.put("name", "");
			cValue.put("new_msg_num_app", "");
			cValue.put("new_msg_num_chat", "");
			cValue.put("new_msg_num_task", "1");
			cValue.put("status", "1");
			cValue.put("user_ID", userId);
			cValue.put("time",time);
			// Push codes 105001 through 105005 give type "1"; every other code gives type "2".
			if (pushCode.equals("105001") || pushCode.equals("105002") || pushCode.equals("105003") || pushCode.equals("105004")
					|| pushCode.equals("105005")) {
				cValue.put("type",
						1 + "");
			} else {
				cValue.put("type",
						2 + "");
			}
			cValue.put("gender", "");
			db.insert("YudoList", null, cValue);
			Log.i("数据库操作", "877 更新数据库 : "+ cValue.toString());
		}
		cursor.close();
		db.close();

	}
    /**
     * 指爱无更新消息，新消息索引
     * @param userId
     * @param pushCode
     * @param content
     * @param time
     */
	public void updateYudoItemWithoutNum(String userId, String pushCode,
			String content, String time) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("YudoList", null,
				"user_ID=? AND item_ID = ?", new String[] {userId, pushCode },
				null, null, null);

		// Nothing happens when no row matches, unlike updateYudoItem, which inserts one.
		if (cursor.moveToNext()) {

			ContentValues cValue = new ContentValues();
			cValue.put("item_ID", cursor.getString(cursor
					.getColumnIndex("item_ID")));
			cValue.put("logo", cursor.getString(cursor
					.getColumnIndex("logo")));
			cValue.put("message", content);
			cValue.put("name", cursor.getString(cursor
					.getColumnIndex("name")));
			cValue.put("new_msg_num_app", cursor.getString(cursor
					.getColumnIndex("new_msg_num_app")));
			cValue.put("new_msg_num_chat", cursor.getString(cursor
					.getColumnIndex("new_msg_num_chat")));
			cValue.put("new_msg_num_task",cursor.getString(cursor
					.getColumnIndex("new_msg_num_task")));
			
			cValue.put("status", cursor.getString(cursor
					.getColumnIndex("status")));
			cValue.put("user_ID", cursor.getString(cursor
					.getColumnIndex("user_ID")));
			// Time is replaced with the given value even when empty, while every counter is copied
			// unchanged.
			cValue.put("time", time);
			cValue.put("type", cursor.getString(cursor
					.getColumnIndex("type")));
			cValue.put("gender", cursor.getString(cursor
					.getColumnIndex("gender")));

			String whereClause = "user_ID=? AND item_ID = ?";
			String[] whereArgs = { userId, pushCode };
			db.update("YudoList", cValue,
					whereClause, whereArgs);
		} 
		cursor.close();
		db.close();

	}
	
	/**
	 * 获取国家
	 * @param id
	 * @return
	 */
	public Country getCountry(String id){
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("Country", null, "ID=?", new String[]{id}, null, null, null);
		// Returns null when no Country row has this ID; otherwise columns 0, 1, 3 and 4 are mapped
		// as in getAllCountrys.
		Country country=null;
		if(cursor.moveToNext()){
			country=new Country();
			country = new Country();
			country.setID(cursor.getString(0));
			country.setName_zh(cursor.getString(1));
			country.setName_en(cursor.getString(3));
			country.setAreaNo(cursor.getString(4));
		}
		cursor.close();
		db.close();
		return country;
	}
	/**
	 * 获取国家ID获取省份
	 * @param countryID
	 * @return
	 */
	public List<Province> getProvinces(String countryID){
		SQLiteDatabase db=this.getReadableDatabase();
		List<Province> provinces=null;
		Cursor cursor=null;
		// An empty country ID returns null, while a valid ID with no provinces returns an empty
		// list.
		if(!StringUtils.isEmpty(countryID)){
			cursor=db.query("Province", null, "CountryID = ? ", new String[]{countryID}, null, null,null);
			provinces=new ArrayList<Province>();
			// The getCount check stops the loop before any read on an empty result; otherwise it
			// runs once per row.
			while (cursor.getCount() > 0 && !cursor.isLast()) {
				cursor.moveToNext();
				Province province = new Province();
				province.setId(cursor.getString(0));
				province.setProvinceName(cursor.getString(1));
				// Column 2 is skipped: 0 is the ID, 1 the name, 3 the English name, 4 the country
				// ID.
				province.setName_en(cursor.getString(3));
				province.setCountryID(cursor.getString(4));
				provinces.add(province);
			}
			cursor.close();
			db.close();
		}
		return provinces;
	}
	
	
	/**
	 * 获取省份
	 * @param provinceId
	 * @return
	 */
	public Province getProvince(String provinceId){
		Province province = null;
		SQLiteDatabase db=this.getReadableDatabase();
		Cursor cursor=null;
		if(!StringUtils.isEmpty(provinceId)){
			cursor=db.query("Province", null, "ID = ? ", new String[]{provinceId}, null, null,null);
			// A Province object is created before the query, so an ID with no matching row returns
			// an empty Province, not null; only an empty ID returns null.
			province = new Province();
			// An if, not a loop: at most the first matching row is read.
			if (cursor.getCount() > 0 && !cursor.isLast()) {
				cursor.moveToNext();
				province.setId(cursor.getString(0));
				province.setProvinceName(cursor.getString(1));
				province.setName_en(cursor.getString(3));
				province.setCountryID(cursor.getString(4));
			}
			cursor.close();
			db.close();
		}
		return province;
	}
	/**
	 * 获取省份ID获取城市
	 * @param provinceId
	 * @return
	 */
	public List<City> getCities(String provinceId){
		SQLiteDatabase db=this.getReadableDatabase();
		List<City> cities=null;
		Cursor cursor=null;
		// The ID is checked for null or empty directly here; in that case null is returned.
		if(!(provinceId==null||provinceId.equals(""))){
			cursor=db.query("City",null, "ProvinceID = ? ", new String[]{provinceId}, null,null, null);
			cities=new ArrayList<City>();
			// Columns 0, 1, 3, 4, 5 and 6 map to ID, name, province ID, English name, area number
			// and postal number; column 2 is skipped.
			while (cursor.getCount() > 0 && !cursor.isLast()) {
				cursor.moveToNext();
				City city = new City();
				city.setID(cursor.getString(0));
				city.setCityName(cursor.getString(1));
				city.setProvinceID(cursor.getString(3));
				city.setName_en(cursor.getString(4));
				city.setAreaNo(cursor.getString(5));
				city.setPosstNo(cursor.getString(6));
				cities.add(city);
			}
			cursor.close();
			db.close();
		}
		return cities;
	}
	
	/**
	 * 获取城市
	 * @param cityId
	 * @return
	 */
	public City getCity(String cityId){
		City city = null;
		SQLiteDatabase db=this.getReadableDatabase();
		Cursor cursor=null;
		if(!StringUtils.isEmpty(cityId)){
			cursor=db.query("City",null, "ID = ? ", new String[]{cityId}, null,null, null);
			// An ID with no matching row returns an empty City; an empty ID returns null.
			city=new City();
			// Every matching row is written into the same City object, so with several matches the
			// last one read wins.
			while (cursor.getCount() > 0 && !cursor.isLast()) {
				cursor.moveToNext();
				city.setID(cursor.getString(0));
				city.setCityName(cursor.getString(1));
				city.setProvinceID(cursor.getString(3));
				city.setName_en(cursor.getString(4));
				city.setAreaNo(cursor.getString(5));
				city.setPosstNo(cursor.getString(6));
			}
			cursor.close();
			db.close();
		}
		return city;
	}
	
	/**
	 * 获取血型
	 * @return
	 */	
	public String[] getBloodType(){
		String[] columns = { "name" };
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("BloodType", columns, null, null, null,
				 null, null);
		// The array is sized to the row count and filled in the order the cursor yields the names.
		String[] provinces=new String[cursor.getCount()];
		int count=0;
		while (!cursor.isLast()) {
			cursor.moveToNext();
			provinces[count]=cursor.getString(0);
			count++;
		}
		
		cursor.close();
		db.close();
		return provinces;
	}
    /**
     * 获取血型ID
     * @param bloodType
     * @return
     */
	public int getBloodTypeId(String bloodType){
		// 0 is returned for an empty name or when no row matches; otherwise column 0 of the first
		// matching row, read as an integer.
		int id=0;
		SQLiteDatabase db = this.getReadableDatabase();
		if(!StringUtils.isEmpty(bloodType)){
			Cursor cursor=db.query("BloodType", null, "name = ? ", new String[]{bloodType}, null, null, null);
			if(cursor.moveToFirst()){
				id=cursor.getInt(0);
			}
			cursor.close();
			db.close();
		}
		return id;
	}
	
	public String[] getBloodTypeIds() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor=db.query("BloodType", null, null, null, null, null, null);
		String[] provinces=new String[cursor.getCount()];
		int count=0;
		while (!cursor.isLast()) {
			cursor.moveToNext();
			// Column 0 of the full row is collected, the same column getBloodTypeId reads as the
			// ID.
			provinces[count]=cursor.getString(0);
			count++;
		}
		cursor.close();
		db.close();
		return provinces;
	}
	/**
	 * 获取学历
	 * @return
	 */
	public String[] getDegree(){
		String[] columns = { "Name" };
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("Degree", columns, null, null, null,
				 null, null);
		// Names are read the same way as in getBloodType, one array slot per Degree row.
		String[] provinces=new String[cursor.getCount()];
		int count=0;
		while (!cursor.isLast()) {
			cursor.moveToNext();
			provinces[count]=cursor.getString(0);
			count++;
		}
		cursor.close();
		db.close();
		return provinces;
	}
    /**
     * 获取学历等级ID
     * @param name
     * @return
     */
	public int getDegreeId(String name){
		// 0 stands for an empty name or no matching Degree row; otherwise column 0 of the first
		// match is returned.
		int id=0;
		if(!StringUtils.isEmpty(name)){
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor=db.query("Degree", null, "Name=?", new String[]{name}, null, null, null);
			if(cursor.moveToFirst()){
				 id=cursor.getInt(0);
			}
			cursor.close();
			db.close();
		}
		return id;
	}
	
	
	/**
	 * 获取星座
	 * @return
	 */
	public String[] getConstellation(){
		String[] columns = { "Name" };
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("Constellation", columns, null, null, null,
				 null, null);
		// Fills one slot per Constellation row with its Name column.
		String[] provinces=new String[cursor.getCount()];
		int count=0;
		while (!cursor.isLast()) {
			cursor.moveToNext();
			provinces[count]=cursor.getString(0);
			count++;
		}
		cursor.close();
		db.close();
		return provinces;
	}
	
	
	/**
	 * Collects the Name column of every Job row in cursor order.
	 */
	public String[] getJobName(){
		String[] columns = { "Name" };
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("Job", columns, null, null, null,
				 null, null);
		String[] provinces=new String[cursor.getCount()];
		int count=0;
		while (!cursor.isLast()) {
			cursor.moveToNext();
			provinces[count]=cursor.getString(0);
			count++;
		}
		cursor.close();
		db.close();
		return provinces;
	}
	
	/**
	 * Collects the ID column of every Job row as text, in cursor order.
	 */
	public String[] getJobIds(){
		String[] columns = { "ID" };
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("Job", columns, null, null, null,
				 null, null);
		String[] provinces=new String[cursor.getCount()];
		int count=0;
		while (!cursor.isLast()) {
			cursor.moveToNext();
			provinces[count]=cursor.getString(0);
			count++;
		}
		cursor.close();
		db.close();
		return provinces;
	}
	
	/**
	 * 获取职业ID
	 * 
	 * @return
	 */
	public int getJobId(String keyName) {
		int id=0;
		if(!StringUtils.isEmpty(keyName)){
			SQLiteDatabase db = this.getReadableDatabase();
			// Only the ID column is selected, so column 0 is that ID; 0 is returned for an empty
			// name or no match.
			Cursor cursor = db.query("Job", new String[] { "ID" }, "Name= ? ",
					new String[] { keyName }, null, null, null);
			if (cursor.moveToFirst()) {
				 id = cursor.getInt(0);
			}
			cursor.close();
			db.close();
		}
		return id;
	}
	
	/**
	 * 获取生肖
	 * @return
	 */
	public String[] getZodiac(){
		String[] columns = { "Name" };
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("Zodiac", columns, null, null, null,
				 null, null);
		// Fills one slot per Zodiac row with its Name column.
		String[] provinces=new String[cursor.getCount()];
		int count=0;
		while (!cursor.isLast()) {
			cursor.moveToNext();
			provinces[count]=cursor.getString(0);
			count++;
		}
		cursor.close();
		db.close();
		return provinces;
	}
    /**
     * 获取生肖ID
     * @param name
     * @return
     */
	public int getZodiacIdByNme(String name){
		// Stays 0 for an empty name or when no Zodiac row matches; otherwise it takes column 0 of
		// the first match.
		int id=0;
		if(!StringUtils.isEmpty(name)){
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor=db.query("Zodiac", null, "Name=?", new String[]{name}, null, null, null);
			if(cursor.moveToFirst()){
				 id=cursor.getInt(0);
			}
			cursor.close();
			db.close();
		}
		return id;
	}

}
