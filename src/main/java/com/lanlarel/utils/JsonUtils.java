/*
 * Turns server response text into the app's bean objects, with one static method per response
 * shape. Two techniques are mixed: hand-written org.json walks that copy named keys one by one
 * through setters, and Gson reflection driven by a class literal or, for generic lists, a
 * TypeToken. The methods share no state and can be called in any order, and each Gson method
 * builds its own Gson instance. Most return null for input that StringUtils.isEmpty reports empty;
 * a few list parsers skip that check. Only parseResponseResult turns JSON errors into
 * AppException; the other org.json parsers print the stack trace and return what they built so
 * far, and Gson errors propagate unchecked except in parseGuessMind.
 */
package com.lanlarel.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lanlarel.bean.Ad;
import com.lanlarel.bean.AlertInfo;
import com.lanlarel.bean.BonusInfo;
import com.lanlarel.bean.Bouns;
import com.lanlarel.bean.CheckVersion;
import com.lanlarel.bean.CouplesLabel;
import com.lanlarel.bean.Equipment;
import com.lanlarel.bean.Equipment.Item;
import com.lanlarel.bean.Equipment.Match;
import com.lanlarel.bean.FootStatus;
import com.lanlarel.bean.Gift;
import com.lanlarel.bean.GoodUsedResult;
import com.lanlarel.bean.GuessMind;
import com.lanlarel.bean.GuessMindHistory;
import com.lanlarel.bean.HelpListItem;
import com.lanlarel.bean.IntensifyResult;
import com.lanlarel.bean.LoveWordsType;
import com.lanlarel.bean.MessageHall;
import com.lanlarel.bean.MyAppList;
import com.lanlarel.bean.MyLoverList;
import com.lanlarel.bean.NewsList;
import com.lanlarel.bean.NewsList.NewsAlert;
import com.lanlarel.bean.Power;
import com.lanlarel.bean.PrayInfo;
import com.lanlarel.bean.PrayInfo.Bonus;
import com.lanlarel.bean.PrayStatus;
import com.lanlarel.bean.PushMessages;
import com.lanlarel.bean.PushMessages.PushMessage;
import com.lanlarel.bean.PushMsg;
import com.lanlarel.bean.ReplyMessage;
import com.lanlarel.bean.ResponseResult;
import com.lanlarel.bean.SuitDetailBean;
import com.lanlarel.bean.Task;
import com.lanlarel.bean.TaskDetail;
import com.lanlarel.bean.TaskGetListInfo;
import com.lanlarel.bean.TaskGetMsgInfo;
import com.lanlarel.bean.TaskInfo;
import com.lanlarel.bean.TaskType;
import com.lanlarel.bean.explore.ExploreArea;
import com.lanlarel.bean.explore.ExploreChipRanking;
import com.lanlarel.bean.explore.ExploreLover;
import com.lanlarel.bean.explore.ExploreSeason;
import com.lanlarel.bean.explore.ExploreSecret;
import com.lanlarel.bean.person.FateInfo;
import com.lanlarel.bean.person.HistoryLoverInfo;
import com.lanlarel.bean.person.HistoryLoverInfo.HistoryLoverUserInfo;
import com.lanlarel.bean.person.IYesWhoInfo;
import com.lanlarel.bean.person.IYesWhoInfo.IYesWhoUserInfo;
import com.lanlarel.bean.person.MyInfo;
import com.lanlarel.bean.person.MyfocusFans;
import com.lanlarel.bean.person.OnlineInfo;
import com.lanlarel.bean.person.Player;
import com.lanlarel.bean.person.SeekInfo;
import com.lanlarel.bean.person.SeekInfo.SeekUserInfo;
import com.lanlarel.bean.person.SeekInfo.SeekUserInfo.Equip;
import com.lanlarel.bean.person.TaDetailInfo;
import com.lanlarel.bean.person.TaInfo;
import com.lanlarel.bean.person.UserInfo;
import com.lanlarel.bean.person.WhoLoveTa;
import com.lanlarel.bean.person.WhoYesMeInfo;
import com.lanlarel.bean.person.WhoYesMeInfo.WhoYesMeUserInfo;
import com.lanlarel.bean.person.WhoYesTaInfo;
import com.lanlarel.bean.person.WhoYesTaInfo.WhoYesTaUserInfo;
import com.lanlarel.bean.photo.PhotoInfo;
import com.lanlarel.bean.rank.CharmRank;
import com.lanlarel.bean.rank.MoneyRank;
import com.lanlarel.bean.rank.PowerRank;
import com.lanlarel.bean.rank.RefreshPowerRank;
import com.lanlarel.bean.setting.BlackListPerson;
import com.lanlarel.bean.store.GoodsShopInfo;
import com.lanlarel.bean.store.IntensifyProperty;
import com.lanlarel.bean.store.LotteryBasicInfo;
import com.lanlarel.bean.store.LotteryInfo;
import com.lanlarel.bean.store.MyGood;
import com.lanlarel.bean.store.StoreType;
import com.lanlarel.bean.topic.CheckTopic;
import com.lanlarel.bean.topic.TaskGift;
import com.lanlarel.bean.topic.Topic;
import com.lanlarel.bean.topic.TopicMsg;
import com.lanlarel.bean.topic.TopicType;
import com.lanlarel.network.AppException;
import com.lanlarel.ui.recharge.RechargeRecordBean;
import com.lanlarel.ui.recharge.VipInfoBean;
import com.lanlarel.ui.task.TaskBean;
import com.lanlarel.ui.task.TaskDetailBean;
import com.lanlarel.ui.topic.TopicHistory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method is static and keeps nothing between calls, so callers use the class directly and
 * concurrent calls share no parser or result.
 */
public class JsonUtils {

    public static final String LABEL_TYPE_MYSELF = "Me";
    public static final String LABEL_TYPE_TA = "Ta";

    /**
     * 将JSON格式字符串转换为ResponseResult对象
     *
     * @param jsonStr
     * @return
     * @throws com.lanlarel.network.AppException
     */
    public static ResponseResult parseResponseResult(String jsonStr)
            throws AppException {
        // Stays null when the input is empty, so callers must null-check before reading Success or
        // Result.
        ResponseResult result = null;
        if (!StringUtils.isEmpty(jsonStr)) {
            result = new ResponseResult();
            try {
                JSONObject jb = new JSONObject(jsonStr);
                // Success and Result are required. A missing key, or a Success value that getInt
                // can't read as a number, throws JSONException. That exception is rethrown below
                // rather than printed and swallowed as in the other parsers.
                result.setSuccess(jb.getInt("Success"));
                result.setResult(jb.getString("Result"));
                // Badge is optional and is read only when the response has a top-level Badge
                // key. Once read it must be an integer; otherwise getInt throws and
                // the whole parse fails as AppException.
                if (jb.has("Badge")) {
                    result.setBadge(jb.getInt("Badge"));
                }
            } catch (JSONException e) {
                // Wrapping keeps JSON failures on the checked AppException path the method
                // declares. Because the exception replaces the return, a half-filled
                // ResponseResult never reaches the caller.
                throw AppException.json(e);
            }
        }
        return result;
    }

    /**
     * 将JSON格式字符串转换为List<Player>
     *
     * @param jsonStr
     * @return
     */
    public static List<Player> parsePlayers(String jsonStr) {
        // players is created only after the JSONArray parses. Text that isn't a JSON array
        // therefore returns null. A failure inside the loop instead returns the players read so
        // far. Example: with three entries where the second lacks Logo, the first player is kept
        // and the loop stops, giving a one-element list.
        JSONArray ja = null;
        List<Player> players = null;

        try {
            ja = new JSONArray(jsonStr);
            players = new ArrayList<>();

            for (int i = 0; i < ja.length(); i++) {
                // The cast means an array element that isn't an object raises ClassCastException,
                // which the JSONException handler below does not catch.
                JSONObject jo1 = (JSONObject) ja.get(i);
                Player p = new Player();
                p.setUserId(jo1.getString("UserId"));
                p.setLogo(jo1.getString("Logo"));
                players.add(p);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return players;
    }

    /**
     * 将JSON格式字符串转化为WhoYesMeInfo对象
     *
     * @param jsonStr
     * @return
     * @throws com.lanlarel.network.AppException
     */
    public static WhoYesMeInfo parseWhoYesMeInfo(String jsonStr)
            throws AppException {
        WhoYesMeInfo info = null;
        if (!StringUtils.isEmpty(jsonStr)) {
            // Unlike parsePlayers, the wrapper exists before parsing, so any non-empty input
            // returns a WhoYesMeInfo. Its list is set only after the whole loop finishes, so one
            // bad entry leaves the list unset by this call rather than partly filled.
            info = new WhoYesMeInfo();

            try {
                JSONArray ja = new JSONArray(jsonStr);
                ArrayList<WhoYesMeUserInfo> whoYesMeUserInfos = new ArrayList<WhoYesMeUserInfo>();
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    // Each entry object comes from the wrapper's getter rather than from a
                    // constructor. Whatever that getter returns is filled with the eight keys
                    // below and appended.
                    WhoYesMeUserInfo mWhoYesMeUserInfo = info.getWhoYesMeUserInfo();
                    mWhoYesMeUserInfo.setBirthday(jo.getString("Birthday"));
                    mWhoYesMeUserInfo.setGender(jo.getString("Gender"));
                    mWhoYesMeUserInfo.setLogo(jo.getString("Logo"));
                    mWhoYesMeUserInfo.setLevel(jo.getString("Level"));
                    mWhoYesMeUserInfo.setMessage(jo.getString("Message"));
                    mWhoYesMeUserInfo.setNickname(jo.getString("Nickname"));
                    mWhoYesMeUserInfo.setStatus(jo.getString("Status"));
                    mWhoYesMeUserInfo.setUserId(jo.getString("UserId"));
                    whoYesMeUserInfos.add(mWhoYesMeUserInfo);
                }
                info.setWhoYesMeUserInfos(whoYesMeUserInfos);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return info;
    }

    /**
     * 将JSON格式字符串转换为IYesWhoInfo对象
     *
     * @param jsonStr
     * @return
     * @throws com.lanlarel.network.AppException
     */
    public static IYesWhoInfo parseIYesWhoInfo(String jsonStr)
            throws AppException {
        IYesWhoInfo info = null;
        if (!StringUtils.isEmpty(jsonStr)) {
            // Same shape as parseWhoYesMeInfo but without Status. Each entry needs seven string
            // keys, and the list is attached only after every entry parses.
            info = new IYesWhoInfo();
            try {
                JSONArray ja = new JSONArray(jsonStr);
                ArrayList<IYesWhoUserInfo> iYesWhoUserInfos = new ArrayList<IYesWhoUserInfo>();
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    IYesWhoUserInfo miYesWhoUserInfo = info.getIYesWhoUserInfo();
                    miYesWhoUserInfo.setBirthday(jo.getString("Birthday"));
                    miYesWhoUserInfo.setGender(jo.getString("Gender"));
                    miYesWhoUserInfo.setLogo(jo.getString("Logo"));
                    miYesWhoUserInfo.setLevel(jo.getString("Level"));
                    miYesWhoUserInfo.setMessage(jo.getString("Message"));
                    miYesWhoUserInfo.setNickname(jo.getString("Nickname"));
                    miYesWhoUserInfo.setUserId(jo.getString("UserId"));
                    iYesWhoUserInfos.add(miYesWhoUserInfo);
                }
                info.setIYesWhoUserInfos(iYesWhoUserInfos);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return info;
    }

    /**
     * 将JSON格式字符串转化为HistoryLoverInfo对象
     *
     * @param jsonStr
     * @return
     * @throws com.lanlarel.network.AppException
     */
    public static HistoryLoverInfo parseHistoryLoverInfo(String jsonStr)
            throws AppException {
        HistoryLoverInfo info = null;
        if (!StringUtils.isEmpty(jsonStr)) {
            // Entries come from getNewHistoryLoverUserInfo. StartTime and BreakTime are kept
            // exactly as the server sent them, with no date parsing here.
            info = new HistoryLoverInfo();
            try {
                ArrayList<HistoryLoverUserInfo> historyLoverUserInfos = new ArrayList<>();
                JSONArray ja = new JSONArray(jsonStr);
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    HistoryLoverUserInfo mHistoryLoverUserInfo = info.getNewHistoryLoverUserInfo();
                    mHistoryLoverUserInfo.setGender(jo.getString("Gender"));
                    mHistoryLoverUserInfo.setBreakInfo(jo.getString("BreakInfo"));
                    mHistoryLoverUserInfo.setLogo(jo.getString("Logo"));
                    mHistoryLoverUserInfo.setStartTime(jo.getString("StartTime"));
                    mHistoryLoverUserInfo.setBreakTime(jo.getString("BreakTime"));
                    mHistoryLoverUserInfo.setNickname(jo.getString("Nickname"));
                    mHistoryLoverUserInfo.setUserId(jo.getString("UserId"));
                    historyLoverUserInfos.add(mHistoryLoverUserInfo);
                }
                // Reached only if every entry parsed. On a JSONException, the returned
                // HistoryLoverInfo is not given the list built by this call.
                info.setHistoryLoverUserInfos(historyLoverUserInfos);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return info;
    }

    /**
     * 将JSON格式转化为PushMessages对象
     *
     * @param jsonStr
     * @return
     * @throws com.lanlarel.network.AppException
     */
    public static PushMessages parsePushMessages(String jsonStr)
            throws AppException {
        PushMessages info = null;
        if (!StringUtils.isEmpty(jsonStr)) {
            // Each message requires all ten keys, including the media ones Audio, Image and Video.
            // A message that omits any of them stops the loop, and setmPushMessages is then
            // skipped, so no message from this call is attached.
            info = new PushMessages();

            try {
                JSONArray ja = new JSONArray(jsonStr);
                ArrayList<PushMessage> mPushMessages = new ArrayList<>();
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    PushMessage mPushMessage = info.getNewPushMessage();
                    mPushMessage.setAudio(jo.getString("Audio"));
                    mPushMessage.setContent(jo.getString("Content"));
                    mPushMessage.setImage(jo.getString("Image"));
                    mPushMessage.setInfo(jo.getString("Info"));
                    mPushMessage.setPushCode(jo.getString("PushCode"));
                    mPushMessage.setSenderId(jo.getString("SenderId"));
                    mPushMessage.setTime(jo.getString("Time"));
                    mPushMessage.setTimeLimit(jo.getString("TimeLimit"));
                    mPushMessage.setType(jo.getString("Type"));
                    mPushMessage.setVideo(jo.getString("Video"));
                    mPushMessages.add(mPushMessage);
                }
                info.setmPushMessages(mPushMessages);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return info;
    }

    /**
     * 奖励列表
     *
     * @param jsonStr
     * @return
     * @throws com.lanlarel.network.AppException
     */
    public static List<BonusInfo> parseBonuList(String jsonStr)
            throws AppException {
        List<BonusInfo> bonusInfos = null;
        if (!StringUtils.isEmpty(jsonStr)) {
            // The list is flat and created before parsing. A JSONException partway returns the
            // BonusInfo entries read before the bad one, and text that isn't an array gives an
            // empty list. Number is kept as text, with no numeric parsing here.
            bonusInfos = new ArrayList<BonusInfo>();
            try {
                JSONArray ja = new JSONArray(jsonStr);
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    BonusInfo mBonusInfo = new BonusInfo();
                    mBonusInfo.setItemImage(jo.getString("ItemImage"));
                    mBonusInfo.setItemName(jo.getString("ItemName"));
                    mBonusInfo.setNumber(jo.getString("Number"));
                    mBonusInfo.setType(jo.getString("Type"));
                    bonusInfos.add(mBonusInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return bonusInfos;
    }

    public static List<GoodUsedResult> parseBonusList(String jsonStr) {
        List<GoodUsedResult> mLists;
        if (StringUtils.isEmpty(jsonStr)) {
            mLists = null;
        } else {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the element type List<GoodUsedResult>
            // available at runtime. Generic arguments are erased, so List.class alone would give
            // Gson no element type and the items would not become GoodUsedResult objects.
            Type type = new TypeToken<List<GoodUsedResult>>() {
            }.getType();
            // Malformed text throws Gson's unchecked JsonSyntaxException, which is not caught
            // here, unlike in the org.json parsers that print and continue.
            mLists = gson.fromJson(jsonStr, type);
        }
        return mLists;

    }


    /**
     * 请求状态表
     *
     * @param jsonStr
     * @return
     * @throws com.lanlarel.network.AppException
     */
    public static List<FootStatus> parseFootStatusList(String jsonStr)
            throws AppException {
        List<FootStatus> footStatuses = null;
        if (!StringUtils.isEmpty(jsonStr)) {
            // Each status needs five string keys. The first missing key ends parsing, and the
            // returned list holds only the earlier complete entries.
            footStatuses = new ArrayList<FootStatus>();
            try {
                JSONArray ja = new JSONArray(jsonStr);
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    FootStatus mFootStatus = new FootStatus();
                    mFootStatus.setFootId(jo.getString("FootId"));
                    mFootStatus.setLoverId(jo.getString("LoverId"));
                    mFootStatus.setStatus(jo.getString("Status"));
                    mFootStatus.setTime(jo.getString("Time"));
                    mFootStatus.setLoverNickname(jo.getString("LoverNickname"));
                    footStatuses.add(mFootStatus);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return footStatuses;

    }

    /**
     * 求足任务表
     *
     * @param jsonStr
     * @return
     * @throws com.lanlarel.network.AppException
     */
    public static List<AlertInfo> parseAlertInfoList(String jsonStr)
            throws AppException {
        List<AlertInfo> mAlertInfos = null;
        if (!StringUtils.isEmpty(jsonStr)) {
            // Each alert requires nine keys. Rank and Total stay strings, so ordering or
            // arithmetic on them needs a numeric conversion by whoever reads them. The JSON key
            // UserId is written through setUserdId.
            mAlertInfos = new ArrayList<AlertInfo>();
            try {
                JSONArray ja = new JSONArray(jsonStr);
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    AlertInfo mAlertInfo = new AlertInfo();
                    mAlertInfo.setAlertId(jo.getString("AlertId"));
                    mAlertInfo.setJoinTime(jo.getString("JoinTime"));
                    mAlertInfo.setAttacker(jo.getString("Attacker"));
                    mAlertInfo.setRank(jo.getString("Rank"));
                    mAlertInfo.setStatus(jo.getString("Status"));
                    mAlertInfo.setTime(jo.getString("Time"));
                    mAlertInfo.setTotal(jo.getString("Total"));
                    mAlertInfo.setType(jo.getString("Type"));
                    mAlertInfo.setUserdId(jo.getString("UserId"));
                    mAlertInfos.add(mAlertInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mAlertInfos;

    }

    /**
     * 任务类型 表
     *
     * @param jsonStr
     * @return
     * @throws com.lanlarel.network.AppException
     */
    public static List<TaskType> parseTaskTypeList(String jsonStr)
            throws AppException {
        List<TaskType> mTaskTypes = null;
        if (!StringUtils.isEmpty(jsonStr)) {
            // Only Name and TypeId are read from each entry, and any extra keys in the object are
            // ignored. The list is created before parsing, so input that isn't an array yields an
            // empty list, not null.
            mTaskTypes = new ArrayList<TaskType>();
            try {
                JSONArray ja = new JSONArray(jsonStr);
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    TaskType mTaskType = new TaskType();
                    mTaskType.setName(jo.getString("Name"));
                    mTaskType.setTypeId(jo.getString("TypeId"));
                    mTaskTypes.add(mTaskType);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mTaskTypes;

    }

    /**
     * 任务 表
     *
     * @param jsonStr
     * @return
     * @throws com.lanlarel.network.AppException
     */
    public static List<Task> parseTaskList(String jsonStr) throws AppException {
        List<Task> mTasks = null;
        if (!StringUtils.isEmpty(jsonStr)) {
            // Same pattern as parseTaskTypeList, reading Name and TaskId. The result keeps the
            // array's order.
            mTasks = new ArrayList<Task>();
            try {
                JSONArray ja = new JSONArray(jsonStr);
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    Task mTask = new Task();
                    mTask.setName(jo.getString("Name"));
                    mTask.setTaskId(jo.getString("TaskId"));
                    mTasks.add(mTask);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mTasks;

    }

    /**
     * 题目 与 任务 表
     *
     * @param jsonStr
     * @return
     * @throws com.lanlarel.network.AppException
     */
    public static List<TaskInfo> parseTaskInfoList(String jsonStr)
            throws AppException {
        List<TaskInfo> mTaskInfos = null;
        if (!StringUtils.isEmpty(jsonStr)) {
            // Each entry needs six keys. TaskCode and TaskId are separate fields and both must be
            // present, or that entry and everything after it are dropped.
            mTaskInfos = new ArrayList<TaskInfo>();
            try {
                JSONArray ja = new JSONArray(jsonStr);
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    TaskInfo mTaskInfo = new TaskInfo();
                    mTaskInfo.setContent(jo.getString("Content"));
                    mTaskInfo.setLogo(jo.getString("Logo"));
                    mTaskInfo.setName(jo.getString("Name"));
                    mTaskInfo.setStatus(jo.getString("Status"));
                    mTaskInfo.setTaskCode(jo.getString("TaskCode"));
                    mTaskInfo.setTaskId(jo.getString("TaskId"));
                    mTaskInfos.add(mTaskInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mTaskInfos;
    }

    /***
     * 奖品
     *
     * @param jsonStr
     * @return
     */
    public static List<GoodsShopInfo> parseTaskGiftInfoList(String jsonStr) throws AppException {
        // GoodsShopInfo beans are read through Gson. Parse errors surface as Gson's unchecked
        // JsonSyntaxException rather than as AppException.
        List<GoodsShopInfo> mTaskInfo;
        if (StringUtils.isEmpty(jsonStr)) {
            mTaskInfo = null;
        } else {
            Gson gson = new Gson();
            Type type = new TypeToken<List<GoodsShopInfo>>() {
            }.getType();
            mTaskInfo = gson.fromJson(jsonStr, type);
        }
        return mTaskInfo;
    }

    /**
     * 大字报
     *
     * @param jsonStr
     * @return
     * @throws com.lanlarel.network.AppException
     */
    public static NewsList parseNewsList(String jsonStr) throws AppException {
        NewsList mNewsList = null;
        if (!StringUtils.isEmpty(jsonStr)) {
            // Each NewsAlert is built through mNewsList.getNewNewsAlert(), and TimeLeft is copied
            // as text. The list is attached only after all alerts parse, so one bad alert yields a
            // NewsList without any list from this call.
            mNewsList = new NewsList();
            try {
                JSONArray ja = new JSONArray(jsonStr);
                ArrayList<NewsAlert> mNewsAlerts = new ArrayList<>();
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    NewsAlert mNewsAlert = mNewsList.getNewNewsAlert();
                    mNewsAlert.setAlertId(jo.getString("AlertId"));
                    mNewsAlert.setContent(jo.getString("Content"));
                    mNewsAlert.setTime(jo.getString("Time"));
                    mNewsAlert.setType(jo.getString("Type"));
                    mNewsAlert.setStatus(jo.getString("Status"));
                    mNewsAlert.setTimeLeft(jo.getString("TimeLeft"));
                    mNewsAlerts.add(mNewsAlert);
                }
                mNewsList.setmNewsAlerts(mNewsAlerts);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mNewsList;
    }

    public static List<MyLoverList.MyLover> parseMyLoverList(String jsonStr) {
        List<MyLoverList.MyLover> mLoverList;
        if (StringUtils.isEmpty(jsonStr)) {
            mLoverList = null;
        } else {
            Gson gson = new Gson();
            // The TypeToken names the nested type MyLoverList.MyLover, so Gson builds MyLover
            // elements directly from a top-level array. Text whose root is an object instead of an
            // array makes Gson throw.
            Type type = new TypeToken<List<MyLoverList.MyLover>>() {
            }.getType();
            mLoverList = gson.fromJson(jsonStr, type);
        }
        return mLoverList;
    }


    public static List<MyAppList.MyApp> parseMyAppList(String jsonStr) {
        List<MyAppList.MyApp> mAppList;
        if (StringUtils.isEmpty(jsonStr)) {
            mAppList = null;
        } else {
            Gson gson = new Gson();
            // Same steps as parseMyLoverList for MyAppList.MyApp. An empty JSON array gives an
            // empty list, not null.
            Type type = new TypeToken<List<MyAppList.MyApp>>() {
            }.getType();
            mAppList = gson.fromJson(jsonStr, type);
        }
        return mAppList;
    }


    /**
     * 任务详细信息
     *
     * @param jsonStr
     * @return
     * @throws com.lanlarel.network.AppException
     */
    public static TaskDetail parseTaskDetail(String jsonStr)
            throws AppException {
        TaskDetail mTaskDetail = null;
        if (!StringUtils.isEmpty(jsonStr)) {
            // Reads one object, not an array, and any non-empty input returns a TaskDetail. Fields
            // are set in order. Example: if TargetLogo is missing, Detail, Format and TargetID are
            // already filled, the last three stay unset, and that partial object is still
            // returned.
            mTaskDetail = new TaskDetail();
            try {
                JSONObject jo = new JSONObject(jsonStr);
                mTaskDetail.setDetail(jo.getString("Detail"));
                mTaskDetail.setFormat(jo.getString("Format"));
                mTaskDetail.setTargetID(jo.getString("TargetID"));
                mTaskDetail.setTargetLogo(jo.getString("TargetLogo"));
                mTaskDetail.setTargetName(jo.getString("TargetName"));
                mTaskDetail.setTime(jo.getString("Time"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mTaskDetail;

    }

    /**
     * 祈福状态
     *
     * @param jsonStr
     * @return
     * @throws com.lanlarel.network.AppException
     */
    public static PrayStatus parsePrayStatus(String jsonStr)
            throws AppException {
        PrayStatus mPrayStatus = null;
        if (!StringUtils.isEmpty(jsonStr)) {
            // CurrentNum, MaxNum and Status all stay strings. A missing key returns the object
            // with only the fields read before it.
            mPrayStatus = new PrayStatus();
            try {
                JSONObject jo = new JSONObject(jsonStr);
                mPrayStatus.setCurrentNum(jo.getString("CurrentNum"));
                mPrayStatus.setMaxNum(jo.getString("MaxNum"));
                mPrayStatus.setStatus(jo.getString("Status"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mPrayStatus;
    }

    /**
     * 缘分详情
     *
     * @param jsonStr
     * @return
     */
    public static FateInfo parseFateInfo(String jsonStr) {
        FateInfo fateInfo;
        if (StringUtils.isEmpty(jsonStr)) {
            fateInfo = null;
        } else {
            // Gson maps JSON keys onto FateInfo's fields by name, or by any annotations on them.
            // Keys with no matching field are skipped, and absent keys leave the field defaults.
            Gson gson = new Gson();
            fateInfo = gson.fromJson(jsonStr, FateInfo.class);
        }
        return fateInfo;
    }

    /**
     * 祈福信息
     *
     * @param jsonStr
     * @return
     * @throws com.lanlarel.network.AppException
     */
    public static PrayInfo parsePrayInfo(String jsonStr)
            throws AppException {
        PrayInfo mPrayInfo = null;
        if (!StringUtils.isEmpty(jsonStr)) {
            // The response is a mixed object: Number and Status at the top, then the Bonus array.
            mPrayInfo = new PrayInfo();
            try {
                JSONObject jo = new JSONObject(jsonStr);
                mPrayInfo.setNumber(jo.getString("Number"));
                mPrayInfo.setStatus(jo.getString("Status"));

                // Bonus must exist and be an array. get throws JSONException when the key is
                // missing, and the cast throws ClassCastException when the value is of another
                // type.
                JSONArray ja = (JSONArray) jo.get("Bonus");
                ArrayList<Bonus> mBonusList = new ArrayList<>();
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject joItem = (JSONObject) ja.get(i);
                    Bonus mBonus = mPrayInfo.getNewBonus();
                    mBonus.setItemImage(joItem.getString("ItemImage"));
                    mBonus.setItemName(joItem.getString("ItemName"));
                    mBonus.setNumber(joItem.getString("Number"));
                    mBonus.setType(joItem.getString("Type"));
                    mBonusList.add(mBonus);
                }
                // Set last, so a failure inside Bonus still leaves Number and Status filled while
                // the bonus list is not set by this call.
                mPrayInfo.setmBonusList(mBonusList);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return mPrayInfo;

    }

    /**
     * 任务处理消息
     *
     * @param jsonStr
     * @return
     */
    public static TaskGetMsgInfo parseTaskGetMsgInfo(String jsonStr) throws AppException {
        TaskGetMsgInfo info;
        if (StringUtils.isEmpty(jsonStr)) {
            info = null;
        } else {
            // The root must be a JSON object. Parse failures propagate as Gson's unchecked
            // exception instead of the declared AppException.
            Gson gson = new Gson();
            info = gson.fromJson(jsonStr, TaskGetMsgInfo.class);
        }
        return info;
    }


    /**
     * 最有缘的AA
     *
     * @param jsonStr
     * @return
     * @throws com.lanlarel.network.AppException
     */
    public static WhoYesTaInfo parseWhoYesTaInfo(String jsonStr)
            throws AppException {
        WhoYesTaInfo mWhoYesTaInfo = null;
        if (!StringUtils.isEmpty(jsonStr)) {
            // Two different Rank keys are read. The top-level Rank goes to setMyRank, while each
            // List entry's Rank goes to that user's setRank. Example:
            // {"Rank":"5","List":[{"Rank":"1",...}]} gives myRank 5 and one user with rank 1.
            mWhoYesTaInfo = new WhoYesTaInfo();
            try {
                JSONObject jo = new JSONObject(jsonStr);
                mWhoYesTaInfo.setMyRank(jo.getString("Rank"));
                // List must be present and hold an array. A missing key throws JSONException,
                // which is caught, so the wrapper comes back with only myRank set.
                JSONArray ja = (JSONArray) jo.get("List");
                ArrayList<WhoYesTaUserInfo> mWhoYesTaUserInfos = new ArrayList<>();
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject joItem = (JSONObject) ja.get(i);
                    WhoYesTaUserInfo mWhoYesTaUserInfo = mWhoYesTaInfo.getNewWhoYesTaUserInfo();
                    mWhoYesTaUserInfo.setBirthday(joItem.getString("Birthday"));
                    mWhoYesTaUserInfo.setGender(joItem.getString("Gender"));
                    mWhoYesTaUserInfo.setLogo(joItem.getString("Logo"));
                    mWhoYesTaUserInfo.setNickname(joItem.getString("Nickname"));
                    mWhoYesTaUserInfo.setNum(joItem.getString("Num"));
                    mWhoYesTaUserInfo.setRank(joItem.getString("Rank"));
                    mWhoYesTaUserInfo.setUserId(joItem.getString("UserId"));
                    mWhoYesTaUserInfos.add(mWhoYesTaUserInfo);
                }
                mWhoYesTaInfo.setmWhoYesTaUserInfos(mWhoYesTaUserInfos);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mWhoYesTaInfo;
    }

    /**
     * 获取背景 URL
     *
     * @param jsonStr
     * @return
     * @throws com.lanlarel.network.AppException
     */
    public static ArrayList<String> parseEXHistoryBG(String jsonStr)
            throws AppException {
        ArrayList<String> list = null;
        if (!StringUtils.isEmpty(jsonStr)) {
            // Expects a flat array, with each element read through getString. The list is created
            // before parsing, so non-array input returns an empty list.
            list = new ArrayList<String>();
            try {
                JSONArray ja = new JSONArray(jsonStr);
                for (int i = 0; i < ja.length(); i++) {
                    list.add(ja.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;

    }

    /**
     * TA详细信息
     *
     * @param jsonStr
     * @return
     * @throws com.lanlarel.network.AppException
     */
    public static TaDetailInfo parseTaDetailInfo(String jsonStr)
            throws AppException {
        TaDetailInfo mTaDetailInfo = null;
        if (!StringUtils.isEmpty(jsonStr)) {
            // One object with thirteen required keys. A missing key returns the object with only
            // the fields read before it, and later fields stay unset.
            mTaDetailInfo = new TaDetailInfo();
            try {
                JSONObject jo = new JSONObject(jsonStr);

                mTaDetailInfo.setJob(jo.getString("Job"));
                mTaDetailInfo.setAge(jo.getString("Age"));
                mTaDetailInfo.setTarequirement(jo.getString("TaRequirement"));
                mTaDetailInfo.setNickname(jo.getString("Nickname"));
                mTaDetailInfo.setInterest(jo.getString("Interest"));
                mTaDetailInfo.setLogo(jo.getString("Logo"));
                mTaDetailInfo.setRelationshipType(jo
                        .getString("RelationshipType"));
                mTaDetailInfo.setUserid(jo.getString("UserId"));
                mTaDetailInfo.setProvince(jo.getString("Province"));
                mTaDetailInfo.setCountry(jo.getString("Country"));
                mTaDetailInfo.setSignature(jo.getString("Signature"));
                mTaDetailInfo.setCity(jo.getString("City"));
                mTaDetailInfo.setSex(jo.getString("Sex"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mTaDetailInfo;

    }

    /**
     * 寻找缘分
     *
     * @param jsonStr
     * @return
     * @throws AppException
     */
    public static SeekInfo parseSeekInfo(String jsonStr)
            throws AppException {
        SeekInfo mSeekInfo = null;
        if (!StringUtils.isEmpty(jsonStr)) {
            // A two-level walk: the outer array holds users, and each user's Item value is parsed
            // again as that user's own array of equipment.
            mSeekInfo = new SeekInfo();
            try {
                JSONArray ja = new JSONArray(jsonStr);
                ArrayList<SeekUserInfo> mSeekUserInfos = new ArrayList<>();
                //单个用户
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = (JSONObject) ja.get(i);
                    // Item is fetched as text and parsed again as JSON before any setter runs. A
                    // user whose Item is missing, or is not array text, stops the whole walk
                    // without that user being added.
                    JSONArray jaItem = new JSONArray(jo.getString("Item"));

                    SeekUserInfo mSeekUserInfo = mSeekInfo.getSeekUserInfo();
                    mSeekUserInfo.setDefaultImg(jo.getString("DefaultImg"));
                    mSeekUserInfo.setUserId(jo.getString("UserId"));
                    mSeekUserInfo.setNickName(jo.getString("Nickname"));
                    mSeekUserInfo.setLogo(jo.getString("Logo"));
                    mSeekUserInfo.setBirthday(jo.getString("Birthday"));
                    mSeekUserInfo.setGender(jo.getString("Gender"));
                    mSeekUserInfo.setRelationshipType(jo
                            .getString("RelationshipType"));

                    ArrayList<Equip> equips = new ArrayList<>();
                    for (int j = 0; j < jaItem.length(); j++) {
                        JSONObject joItem = (JSONObject) jaItem.get(j);
                        // Each Equip comes from the user's getEquip getter and takes EquipType and
                        // Image. The equips list is attached to the user only after all of that
                        // user's items parse.
                        Equip equip = mSeekUserInfo.getEquip();
                        equip.setEquipType(joItem.getString("EquipType"));
                        equip.setImage(joItem.getString("Image"));

                        equips.add(equip);
                    }

                    mSeekUserInfo.setEquips(equips);
                    mSeekUserInfos.add(mSeekUserInfo);
                }

                // Attached only after every user parses. A failure anywhere leaves SeekInfo
                // without the list from this call.
                mSeekInfo.setSeekUserInfos(mSeekUserInfos);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mSeekInfo;
    }

    /**
     * 寻找缘分
     *
     * @param jsonStr
     * @return
     * @throws AppException
     */
    public static List<OnlineInfo> parseFindDataInfo(String jsonStr)
            throws AppException {
        List<OnlineInfo> onlineInfos = null;
        if (!StringUtils.isEmpty(jsonStr)) {
            // The root is an object, and only its Online array is read; other top-level keys are
            // ignored. The list exists before parsing, so a missing Online key returns an empty
            // list after the stack trace is printed.
            onlineInfos = new ArrayList<OnlineInfo>();
            try {
                JSONObject jo = new JSONObject(jsonStr);
                JSONArray ja = (JSONArray) jo.get("Online");
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo1 = ja.getJSONObject(i);
                    OnlineInfo currentItem = new OnlineInfo();

                    currentItem.setBirthday(jo1.getString("Birthday"));
                    currentItem.setGender(jo1.getString("Gender"));
                    currentItem.setLogo(jo1.getString("Logo"));
                    currentItem.setNickname(jo1.getString("Nickname"));
                    currentItem.setUserId(jo1.getString("UserId"));

                    onlineInfos.add(currentItem);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return onlineInfos;
    }

    /**
     * 将JSON格式转换成UserInfo
     *
     * @param jsonStr
     * @return
     * @throws com.lanlarel.network.AppException
     */
    public static UserInfo parseUserInfo(String jsonStr) throws AppException {
        UserInfo mUserInfo;
        if (StringUtils.isEmpty(jsonStr)) {
            mUserInfo = null;
        } else {
            // With Gson, an unknown key is ignored and a missing one leaves a default. This
            // differs from the hand-written parsers, where getString on a missing key stops
            // parsing.
            Gson gson = new Gson();
            mUserInfo = gson.fromJson(jsonStr, UserInfo.class);
        }
        return mUserInfo;
    }

    /**
     * 将json格式转化为Equipment
     *
     * @param jsonStr
     * @return
     */
    public static Equipment parseEquipment(String jsonStr) {
        Equipment mEquipment;
        if (StringUtils.isEmpty(jsonStr)) {
            mEquipment = null;
        } else {
            // Builds a complete Equipment from a response. changeEquipment below instead updates
            // an existing Equipment in place from a narrower response.
            Gson gson = new Gson();
            mEquipment = gson.fromJson(jsonStr, Equipment.class);
        }
        return mEquipment;
    }

    /**
     * 将json格式转化为List<TaskGetListInfo>
     *
     * @param jsonStr
     * @return
     */
    public static List<TaskGetListInfo> parseTaskListInfos(String jsonStr) {
        List<TaskGetListInfo> mTaskListInfos = null;
        if (StringUtils.isEmpty(jsonStr)) {
            mTaskListInfos = null;
        } else {
            // Each entry needs fourteen keys, including media fields. The initial null is
            // overwritten on both branches, so the result is null only for empty input. Unparsable
            // text gives an empty list.
            mTaskListInfos = new ArrayList<>();
            try {
                JSONArray ja = new JSONArray(jsonStr);
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = (JSONObject) ja.get(i);
                    TaskGetListInfo mTaskListInfo = new TaskGetListInfo();

                    mTaskListInfo.setAppCode(jo.getString("AppCode"));
                    mTaskListInfo.setAudio(jo.getString("Audio"));
                    mTaskListInfo.setContent(jo.getString("Content"));
                    mTaskListInfo.setCreatorId(jo.getString("CreatorId"));
                    mTaskListInfo.setFormat(jo.getString("Format"));
                    mTaskListInfo.setImage(jo.getString("Image"));
                    mTaskListInfo.setPlayResultId(jo.getString("PlayResultId"));
                    mTaskListInfo.setPlayTaskId(jo.getString("PlayTaskId"));
                    mTaskListInfo.setReceiverId(jo.getString("ReceiverId"));
                    mTaskListInfo.setSenderId(jo.getString("SenderId"));
                    mTaskListInfo.setStatus(jo.getString("Status"));
                    mTaskListInfo.setTime(jo.getString("Time"));
                    mTaskListInfo.setType(jo.getString("Type"));
                    mTaskListInfo.setVideo(jo.getString("Video"));

                    mTaskListInfos.add(mTaskListInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mTaskListInfos;
    }

    /**
     * 将JSON格式转换成List<MyfocusFans>对象
     *
     * @param jsonStr
     * @return
     */
    public static List<MyfocusFans> parseMyfocusPeople(String jsonStr) {
        List<MyfocusFans> mMyfocusFanses = null;
        if (StringUtils.isEmpty(jsonStr)) {
            mMyfocusFanses = null;
        } else {
            // Each person needs nine keys. Level and LevelName are read separately and both must
            // be present, and Focus is kept as text.
            mMyfocusFanses = new ArrayList<>();

            try {
                JSONArray ja = new JSONArray(jsonStr);
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = (JSONObject) ja.get(i);
                    MyfocusFans myfocusPeople = new MyfocusFans();
                    myfocusPeople.setUserId(jo.getString("UserId"));
                    myfocusPeople.setLogo(jo.getString("Logo"));
                    myfocusPeople.setNickname(jo.getString("Nickname"));
                    myfocusPeople.setGender(jo.getString("Gender"));
                    myfocusPeople.setLevelName(jo.getString("LevelName"));
                    myfocusPeople.setFocus(jo.getString("Focus"));
                    myfocusPeople.setLevel(jo.getString("Level"));
                    myfocusPeople.setBirthday(jo.getString("Birthday"));
                    myfocusPeople.setTime(jo.getString("Time"));
                    mMyfocusFanses.add(myfocusPeople);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return mMyfocusFanses;
    }

    public static List<MessageHall> parseMessageHall(String jsonStr) {
        List<MessageHall> messageHalls;
        if (StringUtils.isEmpty(jsonStr)) {
            messageHalls = null;
        } else {
            Gson gson = new Gson();
            // List form of the bean that parseMessageHallOne reads as a single object. Which one
            // to use depends on whether the response root is an array or an object.
            Type type = new TypeToken<List<MessageHall>>() {
            }.getType();
            messageHalls = gson.fromJson(jsonStr, type);
        }
        return messageHalls;
    }

    public static MessageHall parseMessageHallOne(String jsonStr) {
        MessageHall messageHall;
        if (StringUtils.isEmpty(jsonStr)) {
            messageHall = null;
        } else {
            Gson gson = new Gson();
            // Single-object form. An array root makes Gson throw, because MessageHall is the
            // target type rather than a list of it.
            messageHall = gson.fromJson(jsonStr, MessageHall.class);
        }
        return messageHall;
    }

    /**
     * 将Json 格式转换成 List<LotteryInfo>
     *
     * @param jsonStr
     * @return
     */
    public static List<LotteryInfo> parseGoodInfos(String jsonStr) {
        List<LotteryInfo> goodsShopInfos;
        if (StringUtils.isEmpty(jsonStr)) {
            goodsShopInfos = null;
        } else {
            Gson gson = new Gson();
            // Elements are LotteryInfo, the same element type and steps as parseLotteryInfoList,
            // so both give equal results for the same text.
            Type type = new TypeToken<List<LotteryInfo>>() {
            }.getType();
            goodsShopInfos = gson.fromJson(jsonStr, type);
        }
        return goodsShopInfos;
    }

    /**
     * 将Json格式转换成List<StoreType>
     *
     * @param jsonStr
     * @return
     */
    public static List<StoreType> parseStoreTypes(String jsonStr) {
        List<StoreType> storeTypes = null;
        if (StringUtils.isEmpty(jsonStr)) {
            storeTypes = null;
        } else {
            // A two-level walk: each store type carries a SubType value that is fetched as text
            // and parsed again as an array of sub types.
            storeTypes = new ArrayList<>();
            try {
                JSONArray ja = new JSONArray(jsonStr);
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = (JSONObject) ja.get(i);
                    StoreType storeType = new StoreType();
                    storeType.setTypeId(jo.getString("TypeId"));
                    storeType.setImage(jo.getString("Image"));
                    storeType.setName(jo.getString("Name"));

                    List<StoreType.SubType> subList = new ArrayList<>();
                    // A missing or non-array SubType stops the whole walk. Store types added
                    // before it are kept, and the one being built is dropped.
                    JSONArray ja1 = new JSONArray(jo.getString("SubType"));
                    for (int j = 0; j < ja1.length(); j++) {
                        JSONObject jo1 = (JSONObject) ja1.get(j);
                        // SubType is an inner class, so each instance is created through its
                        // owning StoreType with the outer.new syntax and is bound to that
                        // instance.
                        StoreType.SubType subType = storeType.new SubType();
                        subType.setSubImage(jo1.getString("SubImage"));
                        subType.setSubName(jo1.getString("SubName"));
                        subType.setSubTypeId(jo1.getString("SubTypeId"));
                        subList.add(subType);
                        // Runs on every inner iteration with the same list object, so the stored
                        // list ends up complete. When SubType is an empty array, this setter never
                        // runs and the StoreType keeps whatever sub type list it started with.
                        storeType.setSubTypeList(subList);
                    }

                    storeTypes.add(storeType);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return storeTypes;
    }


    /**
     * 将JSON格式转换成List<PhotoInfo>
     *
     * @param jsonStr
     * @return
     */
    public static List<PhotoInfo> parsePhotoInfos(String jsonStr) {
        List<PhotoInfo> photoInfos = null;
        if (StringUtils.isEmpty(jsonStr)) {
            photoInfos = null;
        } else {
            // List version of parsePhotoInfo with the same four keys. A bad entry keeps the photos
            // read before it.
            photoInfos = new ArrayList<>();
            try {
                JSONArray ja = new JSONArray(jsonStr);
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = (JSONObject) ja.get(i);
                    PhotoInfo info = new PhotoInfo();
                    info.setLimitOpen(jo.getString("LimitOpen"));
                    info.setName(jo.getString("Name"));
                    info.setPhoto(jo.getString("Photo"));
                    info.setPhotoId(jo.getString("PhotoId"));
                    photoInfos.add(info);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return photoInfos;
    }

    /**
     * 将JSON格式转换成PhotoInfo
     *
     * @param jsonStr
     * @return
     */
    public static PhotoInfo parsePhotoInfo(String jsonStr) {
        PhotoInfo photoInfo = null;
        if (StringUtils.isEmpty(jsonStr)) {
            photoInfo = null;
        } else {
            // Object version, created before parsing. Any non-empty input returns a PhotoInfo, and
            // unparsable text leaves every field unset.
            photoInfo = new PhotoInfo();
            try {
                JSONObject jo = new JSONObject(jsonStr);
                photoInfo.setLimitOpen(jo.getString("LimitOpen"));
                photoInfo.setName(jo.getString("Name"));
                photoInfo.setPhoto(jo.getString("Photo"));
                photoInfo.setPhotoId(jo.getString("PhotoId"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return photoInfo;
    }

    /**
     * 将JSON格式转换成List<MyGood>
     *
     * @param jsonStr
     * @return
     */
    public static List<MyGood> parseMyGoods(String jsonStr) {
        List<MyGood> myGoods;
        if (StringUtils.isEmpty(jsonStr)) {
            myGoods = null;
        } else {
            Gson gson = new Gson();
            // Reads an array of MyGood beans; an object root makes Gson throw.
            Type type = new TypeToken<List<MyGood>>() {
            }.getType();
            myGoods = gson.fromJson(jsonStr, type);
        }
        return myGoods;
    }

    /**
     * 将json格式转换成IntensifyProperty
     *
     * @param jsonStr
     * @return
     */
    public static IntensifyProperty parseIntensifyProperty(String jsonStr) {
        IntensifyProperty property;
        if (StringUtils.isEmpty(jsonStr)) {
            property = null;
        } else {
            Gson gson = new Gson();
            // Single object read by Gson, so absent keys leave defaults instead of failing.
            property = gson.fromJson(jsonStr, IntensifyProperty.class);
        }
        return property;
    }

    /**
     * 将json格式转换成List<Item>
     *
     * @param jsonStr
     * @return
     */
    public static List<Item> parseEquipItems(String jsonStr) {
        List<Item> items;
        if (StringUtils.isEmpty(jsonStr)) {
            items = null;
        } else {
            Gson gson = new Gson();
            // Item is the nested Equipment.Item imported at the top. The TypeToken names it so
            // that Gson builds those elements and not generic maps.
            Type type = new TypeToken<List<Item>>() {
            }.getType();
            items = gson.fromJson(jsonStr, type);
        }
        return items;
    }

    /**
     * 将json转化为List<ExploreSeason>
     *
     * @param jsonStr
     * @return
     */
    public static List<ExploreSeason> parseExploreSeasons(String jsonStr) {
        List<ExploreSeason> exploreSeasons;

        if (StringUtils.isEmpty(jsonStr)) {
            exploreSeasons = null;
        } else {
            Gson gson = new Gson();
            // Array root required. Each element becomes an ExploreSeason through field-name
            // matching.
            Type type = new TypeToken<List<ExploreSeason>>() {
            }.getType();
            exploreSeasons = gson.fromJson(jsonStr, type);
        }

        return exploreSeasons;
    }

    /**
     * 将json转化为List<ExploreSecret>
     *
     * @param jsonStr
     * @return
     */
    public static List<ExploreSecret> parseExploreSecrets(String jsonStr) {
        List<ExploreSecret> exploreSecrets;

        if (StringUtils.isEmpty(jsonStr)) {
            exploreSecrets = null;
        } else {
            Gson gson = new Gson();
            // Same steps as parseExploreSeasons for ExploreSecret elements.
            Type type = new TypeToken<List<ExploreSecret>>() {
            }.getType();
            exploreSecrets = gson.fromJson(jsonStr, type);
        }

        return exploreSecrets;
    }

    /**
     * 将json转化为List<ExploreArea>
     *
     * @param jsonStr
     * @return
     */
    public static List<ExploreArea> parseExploreAreas(String jsonStr) {
        List<ExploreArea> exploreAreas;

        if (StringUtils.isEmpty(jsonStr)) {
            exploreAreas = null;
        } else {
            Gson gson = new Gson();
            // Same steps for ExploreArea elements. An empty array gives an empty list, not null.
            Type type = new TypeToken<List<ExploreArea>>() {
            }.getType();
            exploreAreas = gson.fromJson(jsonStr, type);
        }

        return exploreAreas;
    }

    /**
     * 将json转化为List<ExploreLover>
     *
     * @param jsonStr
     * @return
     */
    public static List<ExploreLover> parseExploreLovers(String jsonStr) {
        List<ExploreLover> susLover;
        if (StringUtils.isEmpty(jsonStr)) {
            susLover = null;
        } else {
            Gson gson = new Gson();
            // Same steps for ExploreLover elements.
            Type type = new TypeToken<List<ExploreLover>>() {
            }.getType();
            susLover = gson.fromJson(jsonStr, type);
        }
        return susLover;
    }

    /**
     * 将json转化为ExploreChipRanking
     *
     * @param jsonStr
     * @return
     */
    public static List<ExploreChipRanking> parseExplorechips(String jsonStr) {
        List<ExploreChipRanking> chipRanking;
        if (StringUtils.isEmpty(jsonStr)) {
            chipRanking = null;
        } else {
            Gson gson = new Gson();
            // Returns a list of ExploreChipRanking, so the response root must be an array, not a
            // single ranking object.
            Type type = new TypeToken<List<ExploreChipRanking>>() {
            }.getType();
            chipRanking = gson.fromJson(jsonStr, type);
        }
        return chipRanking;
    }

    /**
     * 将JSON中的属性更新到Equipment
     *
     * @param jsonStr
     * @return
     */
    public static Equipment changeEquipment(Equipment info, String jsonStr) {
        // Updates the caller's Equipment in place and returns the same reference. For empty input
        // it returns null without touching info, so a caller that replaces its reference with the
        // result loses it in that case. info must be non-null whenever jsonStr is non-empty,
        // because the setters are called on it directly.
        if (StringUtils.isEmpty(jsonStr)) {
            info = null;
        } else {
            try {
                JSONObject jo = new JSONObject(jsonStr);
                // The six scalar keys are written first. Example: if Story is missing, the four
                // Property values are already updated in info, while Story, Plus and Match keep
                // their previous values.
                info.setPropertyPower(jo.getString("PropertyPower"));
                info.setPropertyPowerMax(jo.getString("PropertyPowerMax"));
                info.setPropertyExpSingleUp(jo.getString("PropertyExpSingleUp"));
                info.setPropertyExpBothUp(jo.getString("PropertyExpBothUp"));
                info.setStory(jo.getString("Story"));
                info.setPlus(jo.getString("Plus"));
                // Matches are collected into a fresh list and swapped in with setMatch only after
                // the loop. If any entry fails, the old matches stay in place.
                List<Match> matches = new ArrayList<Match>();
                JSONArray ja = (JSONArray) jo.get("Match");
                for (int i = 0; i < ja.length(); i++) {
                    Match match = new Match();
                    JSONObject jo2 = ja.getJSONObject(i);
                    match.setMatchName(jo2.getString("MatchName"));
                    match.setName(jo2.getString("Name"));
                    match.setPlusType(jo2.getString("PlusType"));
                    match.setPlusValue(jo2.getString("PlusValue"));
                    matches.add(match);
                }
                info.setMatch(matches);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return info;

    }

    /**
     * 将JSON格式转换成IntensifyResult
     *
     * @param jsonStr
     * @return
     */
    public static IntensifyResult parseIntensifyResult(String jsonStr) {
        IntensifyResult result;
        if (StringUtils.isEmpty(jsonStr)) {
            result = null;
        } else {
            Gson gson = new Gson();
            // Single object read by Gson; parse errors are not caught here.
            result = gson.fromJson(jsonStr, IntensifyResult.class);
        }
        return result;
    }

    /**
     * 将JSON格式转换为List<BlackListPerson>
     *
     * @param jsonStr
     * @return
     */
    public static List<BlackListPerson> parseBlackListPersons(String jsonStr) {
        // There is no empty check. The list is created up front, and any JSONException, including
        // one from unparsable text, returns the entries read so far. The result is therefore not
        // null when the method returns.
        List<BlackListPerson> persons = new ArrayList<BlackListPerson>();
        try {
            JSONArray ja = new JSONArray(jsonStr);
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = (JSONObject) ja.get(i);
                BlackListPerson person = new BlackListPerson();
                person.setUserId(jo.getString("UserId"));
                person.setNickname(jo.getString("Nickname"));
                person.setLogo(jo.getString("Logo"));
                person.setGender(jo.getString("Gender"));
                person.setBirthday(jo.getString("Birthday"));
                person.setLevel(jo.getString("Level"));
                person.setLevelName(jo.getString("LevelName"));
                person.setJob(jo.getString("Job"));
                person.setInterest(jo.getString("Interest"));
                persons.add(person);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return persons;
    }

    /**
     * 解析CouplesLabel
     *
     * @param jsonStr
     * @return
     */
    public static List<CouplesLabel> parseSysTag(String jsonStr) {
        // Only Name is read per tag; TagId and Time stay unset, unlike in parseLabels. Failures
        // return the tags read so far, possibly an empty list.
        List<CouplesLabel> labels = new ArrayList<>();
        try {
            JSONArray ja = new JSONArray(jsonStr);
            for (int i = 0; i < ja.length(); i++) {
                CouplesLabel cLabel = new CouplesLabel();
                JSONObject jo = (JSONObject) ja.get(i);
                cLabel.setName(jo.getString("Name"));
                labels.add(cLabel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return labels;
    }

    /**
     * 解析CouplesLabel
     *
     * @param jsonStr
     * @return
     */
    public static List<CouplesLabel> parseLabels(String jsonStr, String type) {
        // type is a key in the root object, and its value is fetched as text and parsed again as
        // the array of labels. Each label needs Name, TagId and Time. Example: type "Me" on
        // {"Me":[...]} reads that array, while a type with no such key gives an empty list.
        List<CouplesLabel> labels = new ArrayList<>();
        try {
            JSONObject jo = new JSONObject(jsonStr);
            JSONArray ja = new JSONArray(jo.getString(type));
            for (int i = 0; i < ja.length(); i++) {
                CouplesLabel cLabel = new CouplesLabel();
                JSONObject jot = (JSONObject) ja.get(i);
                cLabel.setName(jot.getString("Name"));
                cLabel.setTagId(jot.getString("TagId"));
                cLabel.setTime(jot.getString("Time"));
                labels.add(cLabel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return labels;
    }

    /**
     * 将JSON格式转换成GuessMind，解析失败时返回null
     *
     * @param jsonStr
     * @return
     */
    public static GuessMind parseGuessMind(String jsonStr, boolean isPublishOver) {
        // Only parse errors are absorbed. A JsonParseException, the base of Gson's syntax errors,
        // returns null, so callers see null both for empty input and for malformed text.
        GuessMind mGuessMind = null;

        if (StringUtils.isEmpty(jsonStr)) {
            mGuessMind = null;
        } else {
            Gson gson = new Gson();
            try {
                mGuessMind = gson.fromJson(jsonStr, GuessMind.class);
            } catch (JsonParseException e) {
                return mGuessMind;
            }
        }
        return mGuessMind;
    }

    /**
     * 将服务器端返回的数据转换成GuessMindHistory
     *
     * @param jsonStr
     * @return
     */
    public static List<GuessMindHistory> parseGuessMindHistorys(String jsonStr) {
        // Each record needs twelve keys, including Hint1 to Hint3. The list is created first, so
        // failures return a possibly empty list rather than null.
        List<GuessMindHistory> list = new ArrayList<>();
        try {
            JSONArray ja = new JSONArray(jsonStr);
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                GuessMindHistory guess = new GuessMindHistory();
                guess.setGuessId(jo.getString("GuessId"));
                guess.setQuestion(jo.getString("Question"));
                guess.setStatus(jo.getString("Status"));
                guess.setHint1(jo.getString("Hint1"));
                guess.setHint2(jo.getString("Hint2"));
                guess.setHint3(jo.getString("Hint3"));
                guess.setUserItemId(jo.getString("UserItemId"));
                guess.setUserItemImage(jo.getString("UserItemImage"));
                guess.setUserItemName(jo.getString("UserItemName"));
                guess.setSenderName(jo.getString("SenderName"));
                guess.setReceiverName(jo.getString("ReceiverName"));
                guess.setTime(jo.getString("Time"));
                list.add(guess);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 将Json格式转换成List<PowerRank>
     *
     * @param jsonStr
     * @return
     */
    public static List<PowerRank> parsePowerRanks(String jsonStr) {
        List<PowerRank> ranks;
        if (StringUtils.isEmpty(jsonStr)) {
            ranks = null;
        } else {
            Gson gson = new Gson();
            // Array root required; the charm and money rank parsers below follow the same steps
            // with their own element types.
            Type type = new TypeToken<List<PowerRank>>() {
            }.getType();
            ranks = gson.fromJson(jsonStr, type);
        }
        return ranks;
    }

    /**
     * 将Json格式转化成List<CharmRank>
     *
     * @param jsonStr
     * @return
     */
    public static List<CharmRank> parseCharmRanks(String jsonStr) {
        List<CharmRank> ranks;
        if (StringUtils.isEmpty(jsonStr)) {
            ranks = null;
        } else {
            Gson gson = new Gson();
            // Same steps as parsePowerRanks, with CharmRank elements.
            Type type = new TypeToken<List<CharmRank>>() {
            }.getType();
            ranks = gson.fromJson(jsonStr, type);
        }
        return ranks;
    }

    /**
     * 将Json格式转换为List<MoneyRank>
     *
     * @param jsonStr
     * @return
     */
    public static List<MoneyRank> parseMoneyRanks(String jsonStr) {
        List<MoneyRank> ranks;
        if (StringUtils.isEmpty(jsonStr)) {
            ranks = null;
        } else {
            Gson gson = new Gson();
            // Same steps as parsePowerRanks, with MoneyRank elements.
            Type type = new TypeToken<List<MoneyRank>>() {
            }.getType();
            ranks = gson.fromJson(jsonStr, type);
        }
        return ranks;
    }

    public static CheckTopic parseCheckTopic(String jsonStr) {
        CheckTopic checkTopic;
        if (StringUtils.isEmpty(jsonStr)) {
            checkTopic = null;
        } else {
            Gson gson = new Gson();
            // Single object read by Gson; null for empty input.
            checkTopic = gson.fromJson(jsonStr, CheckTopic.class);
        }
        return checkTopic;
    }

    public static List<LoveWordsType> parseLoverWordsTypeList(String jsonStr) {
        List<LoveWordsType> lovewords;
        if (StringUtils.isEmpty(jsonStr)) {
            lovewords = null;
        } else {
            Gson gson = new Gson();
            // Array of LoveWordsType read by Gson; an object root makes it throw.
            Type type = new TypeToken<List<LoveWordsType>>() {
            }.getType();
            lovewords = gson.fromJson(jsonStr, type);
        }
        return lovewords;
    }

    public static List<TopicType> parseTopicTypes(String jsonStr) {
        List<TopicType> topicTypes;
        if (StringUtils.isEmpty(jsonStr)) {
            topicTypes = null;
        } else {
            Gson gson = new Gson();
            // Array of TopicType read by Gson.
            Type type = new TypeToken<List<TopicType>>() {
            }.getType();
            topicTypes = gson.fromJson(jsonStr, type);
        }
        return topicTypes;
    }

    /**
     * 将String转换成 List<Topic>
     *
     * @param jsonStr
     * @return
     */
    public static List<Topic> parseTopics(String jsonStr) {
        List<Topic> topics;
        if (StringUtils.isEmpty(jsonStr)) {
            topics = null;
        } else {
            Gson gson = new Gson();
            // Array of Topic read by Gson; an empty array gives an empty list.
            Type type = new TypeToken<List<Topic>>() {
            }.getType();
            topics = gson.fromJson(jsonStr, type);
        }
        return topics;
    }

    public static TopicMsg parseTopicMsg(String jsonStr) {
        TopicMsg topicMsg;
        if (StringUtils.isEmpty(jsonStr)) {
            topicMsg = null;
        } else {
            Gson gson = new Gson();
            // Single TopicMsg object read by Gson.
            topicMsg = gson.fromJson(jsonStr, TopicMsg.class);
        }
        return topicMsg;
    }

    public static List<PushMsg> parsePushMsgs(String jsonStr) {
        List<PushMsg> pushMsgs;
        if (StringUtils.isEmpty(jsonStr)) {
            pushMsgs = null;
        } else {
            Gson gson = new Gson();
            // Read by Gson, so absent keys just leave defaults. This differs from
            // parsePushMessages, which maps PushMessages by hand and stops at the first missing
            // key.
            Type type = new TypeToken<List<PushMsg>>() {
            }.getType();
            pushMsgs = gson.fromJson(jsonStr, type);
        }
        return pushMsgs;
    }

    public static RefreshPowerRank parseRefreshPowerRank(String jsonStr) {
        RefreshPowerRank refreshPowerRank;
        if (StringUtils.isEmpty(jsonStr)) {
            refreshPowerRank = null;
        } else {
            Gson gson = new Gson();
            // Expects a single object, unlike parsePowerRanks, which expects an array.
            refreshPowerRank = gson.fromJson(jsonStr, RefreshPowerRank.class);
        }
        return refreshPowerRank;
    }

    public static TaskGift parseTaskGift(String jsonStr) {
        TaskGift mTaskGift;
        if (StringUtils.isEmpty(jsonStr)) {
            mTaskGift = null;
        } else {
            Gson gson = new Gson();
            // Single TaskGift object read by Gson.
            mTaskGift = gson.fromJson(jsonStr, TaskGift.class);
        }
        return mTaskGift;
    }

    public static List<Bouns> parseBouns(String jsonStr) {
        List<Bouns> bouns;
        if (StringUtils.isEmpty(jsonStr)) {
            bouns = null;
        } else {
            Gson gson = new Gson();
            // Array of Bouns read by Gson. Bouns is a separate bean from BonusInfo and
            // PrayInfo.Bonus.
            Type type = new TypeToken<List<Bouns>>() {
            }.getType();
            bouns = gson.fromJson(jsonStr, type);
        }
        return bouns;
    }

    public static List<GoodUsedResult> parseGoodUsedResults(String jsonStr) {
        List<GoodUsedResult> mLists;
        if (StringUtils.isEmpty(jsonStr)) {
            mLists = null;
        } else {
            Gson gson = new Gson();
            // Same element type and steps as parseBonusList, so both give equal results for the
            // same text.
            Type type = new TypeToken<List<GoodUsedResult>>() {
            }.getType();
            mLists = gson.fromJson(jsonStr, type);
        }
        return mLists;
    }

    public static List<VipInfoBean> parseVipInfoBeans(String jsonStr) {
        List<VipInfoBean> mLists;
        if (StringUtils.isEmpty(jsonStr)) {
            mLists = null;
        } else {
            Gson gson = new Gson();
            // Array of VipInfoBean read by Gson.
            Type type = new TypeToken<List<VipInfoBean>>() {
            }.getType();
            mLists = gson.fromJson(jsonStr, type);
        }
        return mLists;
    }

    public static TopicHistory parseTopicHistory(String jsonStr) {
        TopicHistory mTopicHistory;
        if (StringUtils.isEmpty(jsonStr)) {
            mTopicHistory = null;
        } else {
            Gson gson = new Gson();
            // Single TopicHistory object read by Gson.
            mTopicHistory = gson.fromJson(jsonStr, TopicHistory.class);
        }
        return mTopicHistory;
    }

    public static MyInfo parseMyInfo(String jsonStr) {
        MyInfo mMyInfo;
        if (StringUtils.isEmpty(jsonStr)) {
            mMyInfo = null;
        } else {
            Gson gson = new Gson();
            // Single MyInfo object read by Gson; unknown keys are ignored.
            mMyInfo = gson.fromJson(jsonStr, MyInfo.class);
        }
        return mMyInfo;
    }

    public static CheckVersion parseCheckVersion(String jsonStr) {
        CheckVersion mCheckVersion;
        if (StringUtils.isEmpty(jsonStr)) {
            mCheckVersion = null;
        } else {
            Gson gson = new Gson();
            // Single CheckVersion object read by Gson.
            mCheckVersion = gson.fromJson(jsonStr, CheckVersion.class);
        }
        return mCheckVersion;
    }

    public static LotteryInfo parseLotteryInfo(String jsonStr) {
        LotteryInfo mLotteryInfo;
        if (StringUtils.isEmpty(jsonStr)) {
            mLotteryInfo = null;
        } else {
            String bonus = null;
            try {
                // The bean sits under the Bonus key, so the root is opened with org.json first and
                // only that value's text is handed to Gson.
                JSONObject jb = new JSONObject(jsonStr);
                bonus = jb.getString("Bonus");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Gson gson = new Gson();
            // If the root can't be parsed or lacks Bonus, bonus stays null after the stack trace
            // is printed. Gson returns null for null input, so the method returns null in that
            // case as well.
            mLotteryInfo = gson.fromJson(bonus, LotteryInfo.class);
        }
        return mLotteryInfo;
    }

    public static LotteryBasicInfo parseLotteryBasicInfo(String jsonStr) {
        LotteryBasicInfo mLotteryBasicInfo;
        if (StringUtils.isEmpty(jsonStr)) {
            mLotteryBasicInfo = null;
        } else {
            Gson gson = new Gson();
            // Reads the root object directly, unlike parseLotteryInfo, which first unwraps a Bonus
            // key.
            mLotteryBasicInfo = gson.fromJson(jsonStr, LotteryBasicInfo.class);
        }
        return mLotteryBasicInfo;
    }

    public static List<Gift> parseGiftList(String jsonStr) {
        List<Gift> mGifts;
        if (StringUtils.isEmpty(jsonStr)) {
            mGifts = null;
        } else {
            Gson gson = new Gson();
            // Array of Gift read by Gson.
            Type type = new TypeToken<List<Gift>>() {
            }.getType();
            mGifts = gson.fromJson(jsonStr, type);
        }
        return mGifts;
    }

    /**
     * 奖品列表
     */
    public static List<LotteryInfo> parseLotteryInfoList(String jsonStr) {
        List<LotteryInfo> mLotterys;
        if (StringUtils.isEmpty(jsonStr)) {
            mLotterys = null;
        } else {
            Gson gson = new Gson();
            // Array of LotteryInfo read by Gson, the same result type as parseGoodInfos.
            Type type = new TypeToken<List<LotteryInfo>>() {
            }.getType();
            mLotterys = gson.fromJson(jsonStr, type);
        }
        return mLotterys;
    }

    public static List<SuitDetailBean> parseSuitDetailBeans(String jsonStr) {
        List<SuitDetailBean> mLotterys;
        if (StringUtils.isEmpty(jsonStr)) {
            mLotterys = null;
        } else {
            Gson gson = new Gson();
            // Array of SuitDetailBean read by Gson.
            Type type = new TypeToken<List<SuitDetailBean>>() {
            }.getType();
            mLotterys = gson.fromJson(jsonStr, type);
        }
        return mLotterys;
    }

    public static List<Ad> parseAds(String jsonStr) {
        List<Ad> mAds;
        if (StringUtils.isEmpty(jsonStr)) {
            mAds = null;
        } else {
            Gson gson = new Gson();
            // Array of Ad read by Gson; an empty array gives an empty list.
            Type type = new TypeToken<List<Ad>>() {
            }.getType();
            mAds = gson.fromJson(jsonStr, type);
        }
        return mAds;
    }

    public static List<HelpListItem> parseHelpListItems(String jsonStr) {
        List<HelpListItem> mHelpListItems;
        if (StringUtils.isEmpty(jsonStr)) {
            mHelpListItems = null;
        } else {
            Gson gson = new Gson();
            // Array of HelpListItem read by Gson.
            Type type = new TypeToken<List<HelpListItem>>() {
            }.getType();
            mHelpListItems = gson.fromJson(jsonStr, type);
        }
        return mHelpListItems;
    }

    public static TaInfo parseTaInfo(String jsonStr) {
        TaInfo mTaInfo;
        if (StringUtils.isEmpty(jsonStr)) {
            mTaInfo = null;
        } else {
            Gson gson = new Gson();
            // TaInfo is filled by Gson. TaDetailInfo, by contrast, is read by hand in
            // parseTaDetailInfo and needs all thirteen keys.
            mTaInfo = gson.fromJson(jsonStr, TaInfo.class);
        }
        return mTaInfo;
    }

    public static List<WhoLoveTa> parseWhoLoveTas(String jsonStr) {
        List<WhoLoveTa> whoLoveTas;
        if (StringUtils.isEmpty(jsonStr)) {
            whoLoveTas = null;
        } else {
            Gson gson = new Gson();
            // Array of WhoLoveTa read by Gson.
            Type type = new TypeToken<List<WhoLoveTa>>() {
            }.getType();
            whoLoveTas = gson.fromJson(jsonStr, type);
        }
        return whoLoveTas;
    }

    public static List<RechargeRecordBean> parseRechargeRecordBeans(String jsonStr) {
        List<RechargeRecordBean> mRecordBeans;
        if (StringUtils.isEmpty(jsonStr)) {
            mRecordBeans = null;
        } else {
            Gson gson = new Gson();
            // Array of RechargeRecordBean read by Gson.
            Type type = new TypeToken<List<RechargeRecordBean>>() {
            }.getType();
            mRecordBeans = gson.fromJson(jsonStr, type);
        }
        return mRecordBeans;
    }

    public static List<ReplyMessage> parseReplyMessage(String jsonStr) {
        List<ReplyMessage> mReplyMessages;
        if (StringUtils.isEmpty(jsonStr)) {
            mReplyMessages = null;
        } else {
            Gson gson = new Gson();
            // Array of ReplyMessage read by Gson, returned as a list even when it holds one item.
            Type type = new TypeToken<List<ReplyMessage>>() {
            }.getType();
            mReplyMessages = gson.fromJson(jsonStr, type);
        }
        return mReplyMessages;
    }

    public static List<TaskBean> parseTaskBeans(String jsonStr) {
        List<TaskBean> mTaskBeans;
        if (StringUtils.isEmpty(jsonStr)) {
            mTaskBeans = null;
        } else {
            Gson gson = new Gson();
            Type type = new TypeToken<List<TaskBean>>() {
            }.getType();
            // Array of TaskBean read by Gson.
            mTaskBeans = gson.fromJson(jsonStr, type);
        }
        return mTaskBeans;
    }

    public static TaskDetailBean parseTaskDetailBean(String jsonStr) {
        TaskDetailBean mTaskDetailBean;
        if (StringUtils.isEmpty(jsonStr)) {
            mTaskDetailBean = null;
        } else {
            Gson gson = new Gson();
            // TaskDetailBean is filled by Gson, so missing keys don't fail. TaskDetail, by
            // contrast, is filled by hand in parseTaskDetail with six required keys.
            mTaskDetailBean = gson.fromJson(jsonStr, TaskDetailBean.class);
        }
        return mTaskDetailBean;
    }

    public static Power parsePower(String jsonStr) {
        Power mPower;
        if (StringUtils.isEmpty(jsonStr)) {
            mPower = null;
        } else {
            Gson gson = new Gson();
            // Single Power object read by Gson; null for empty input.
            mPower = gson.fromJson(jsonStr, Power.class);
        }
        return mPower;
    }

}
