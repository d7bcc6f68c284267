/*
 * Produces the feed's selected and unselected channel lists and hands them to a ChannelListener.
 * getChannels reads the lists from preferences, where they are stored as Gson JSON under
 * selectedChannelJson and unselectChannelJson, or builds defaults from UIUtils.getChannelMap().
 * loadRemoteChannelData fetches the server config and rebuilds the lists. It merges them with the
 * stored ones when the channel_modify_by_user flag is set and last_language matches the current
 * language. It then writes them back under the same keys, so a later local load returns them. Both
 * paths are RxJava 2 chains that call the listener on the Android main thread and pass their
 * subscription to the inherited dispoase when the stream ends.
 */
package com.hs.feed.api;

import android.text.TextUtils;

import com.lanvenor.feed.common.utils.SystemUtils;
import com.github.library.KLog;
import com.hs.feed.base.BaseDisposable;
import com.hs.feed.model.entity.Channel;
import com.hs.feed.model.response.ChannelData;
import com.hs.feed.model.response.ConfigResponse;
import com.hs.feed.remote.ApiRetrofit;
import com.hs.feed.utils.PreUtils;
import com.hs.feed.utils.RequestUtils;
import com.hs.feed.utils.UIUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Extends BaseDisposable for the dispoase method that both observers call on error and on
 * completion.
 */
public class ChannelApi extends BaseDisposable {

    public static final String TAG = "ChannelApi";


    /**
     * Public entry point. It only reads stored or default lists and answers through
     * onGetChannelLocal, without contacting the server.
     */
    public void getChannels(ChannelListener channelLister) {
        loadLocalChannelData(channelLister);
    }


    /**
     * Builds the lists on the Schedulers.io() scheduler and delivers them on the main thread. The
     * result map always holds both "select" and "unselect", because it is emitted from finally
     * even when reading fails.
     */
    private void loadLocalChannelData(ChannelListener channelLister) {
        // The source emits one map and then completes. Exceptions thrown while reading are caught
        // and logged inside subscribe rather than sent to the observer's onError.
        Observable.create(new ObservableOnSubscribe<Map<String, List<Channel>>>() {

            @Override
            public void subscribe(ObservableEmitter<Map<String, List<Channel>>> emitter) throws Exception {

                // The lists are created before the try so that finally can emit them. After a
                // failure they hold whatever was added before the exception, possibly nothing.
                List<Channel> selectedChannels = new ArrayList<>();
                List<Channel> unSelectedChannels = new ArrayList<>();
                try {
                    Gson gson = new Gson();

                    //初始化selectedChannel
                    String selectedChannelJson = PreUtils.getString("selectedChannelJson", "");
                    String unselectChannelJson = PreUtils.getString("unselectChannelJson", "");

                    // Stored lists are used only when both JSON strings are non-empty. If either
                    // is missing, defaults are rebuilt from the channel map and the other string
                    // is ignored.
                    if (!TextUtils.isEmpty(selectedChannelJson) && !TextUtils.isEmpty(unselectChannelJson)) {
                        List<Channel> selectedChannelsTemp = gson.fromJson(selectedChannelJson,
                                new TypeToken<List<Channel>>() {
                                }.getType());

                        List<Channel> unselectedChannelsTemp = gson.fromJson(unselectChannelJson,
                                new TypeToken<List<Channel>>() {
                                }.getType());

                        // Both strings are parsed before anything is added, so a parse exception
                        // in either one leaves both lists empty.
                        selectedChannels.addAll(selectedChannelsTemp);
                        unSelectedChannels.addAll(unselectedChannelsTemp);
                    } else {
                        Map<String, String> map = UIUtils.getChannelMap();

                        if (!map.isEmpty()) {
                            int i = 0;
                            Iterator iterator = map.keySet().iterator();
                            if (iterator != null) {
                                while (iterator.hasNext()) {
                                    String channelCode = (String) iterator.next();
                                    String channelAbridge = map.get(channelCode);
                                    // The first 12 keys in the map's iteration order become
                                    // selected and the rest unselected. With 15 entries that gives
                                    // 12 selected and 3 unselected; with 5, all are selected.
                                    // Channel takes the map value first and the key second,
                                    // matching (chLan, chKey) on the remote path.
                                    if (i < 12) {
                                        selectedChannels.add(new Channel(channelAbridge, channelCode));
                                    } else {
                                        unSelectedChannels.add(new Channel(channelAbridge, channelCode));
                                    }
                                    i++;
                                }
                            }
                        }
                    }

                } catch (Throwable e) {
                    KLog.e("initChannelData", e);
                } finally {
                    // Nothing is written to preferences on this path. Defaults built from the
                    // channel map are therefore rebuilt on every call until the remote path has
                    // stored lists.
                    Map<String, List<Channel>> data = new HashMap<>();
                    data.put("select", selectedChannels);
                    data.put("unselect", unSelectedChannels);
                    emitter.onNext(data);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Map<String, List<Channel>>>() {

                    // Keeps the subscription so that onError and onComplete can pass it to
                    // dispoase.
                    public Disposable d;

                    @Override
                    public void onSubscribe(Disposable d) {
                        this.d = d;
                    }

                    @Override
                    public void onNext(Map<String, List<Channel>> rep) {
                        // Runs on the main thread because of observeOn. A null listener is
                        // allowed, and then the lists are only logged.
                        if (null != rep && rep.size() > 0) {
                            List<Channel> selectList = rep.get("select");
                            List<Channel> unSelectList = rep.get("unselect");
                            KLog.i(TAG, "onNext, rep size " + rep.size() + " selectList: " + selectList.size() + " unselect:" + unSelectList.size());
                            if (null != channelLister) {
                                channelLister.onGetChannelLocal(selectList, unSelectList);
                            }
                        } else {
                            KLog.e(TAG, "onNext, rep is empty ");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Logs and releases the subscription. The listener gets no callback on
                        // this path.
                        KLog.e("configResponse: " + e.getLocalizedMessage());
                        dispoase(d);
                    }

                    @Override
                    public void onComplete() {
                        dispoase(d);
                    }
                });
    }

    /**
     * Requests the server config with the common and device parameters from RequestUtils. It turns
     * the returned channel entries into selected and unselected lists, saves them to preferences,
     * and then calls onGetChannelNet. Only the observer is moved to the main thread.
     */
    private void loadRemoteChannelData(ChannelListener channelLister) {
        ApiRetrofit.getInstance()
                .getApiService()
                .getConfig(RequestUtils.getCommonparams(), RequestUtils.getDeviceParams())
                .map(new Function<ConfigResponse, Map<String, List<Channel>>>() {
                    @Override
                    public Map<String, List<Channel>> apply(ConfigResponse resp) throws Exception {
                        KLog.i("configResponse: " + resp.toString());

                        Gson gson = new Gson();
                        // Stays null unless the response holds at least one channel. RxJava 2
                        // treats a null return from map as an error, so an empty or failed
                        // response ends in onError and the listener is not called.
                        Map<String, List<Channel>> data =  null;
                        if (null == resp || null == resp.data || null == resp.data.channels || resp.data.channels.size() <= 0) {
                            KLog.e(TAG, "loadNetChannelData response error, resp: " + resp.toString());
                        } else if (null != resp && null != resp.data && null != resp.data.channels && resp.data.channels.size() > 0) {
                            List<ChannelData> channels = resp.data.channels;
                            if (null != channels && channels.size() > 0) {
                                data = new HashMap<>();

                                // channel_modify_by_user is only read here. The merge branch also
                                // needs last_language, which the fresh-build branch below writes,
                                // to equal SystemUtils.getLanguage().
                                boolean channelModifyByUser = PreUtils.getBoolean("channel_modify_by_user", false);
                                String oldLanguage = PreUtils.getString("last_language", "");
                                String currentLanguage = SystemUtils.getLanguage();
                                // 用户修改过频道且语言未变: 保留仍在服务端列表中的旧频道, 新频道先补满12个已选, 其余放入未选
                                if (channelModifyByUser && !TextUtils.isEmpty(oldLanguage) && oldLanguage.equals(currentLanguage)) {
                                    //初始化selectedChannel
                                    String selectedChannelJson = PreUtils.getString("selectedChannelJson", "");
                                    String unselectChannelJson = PreUtils.getString("unselectChannelJson", "");

                                    // Both stored lists are parsed in the form that either branch
                                    // saved on an earlier run.
                                    List<Channel> oldSelectedChannel = gson.fromJson(selectedChannelJson,
                                            new TypeToken<List<Channel>>() {
                                            }.getType());
                                    List<Channel> oldUnselectedChannels = gson.fromJson(unselectChannelJson,
                                            new TypeToken<List<Channel>>() {
                                            }.getType());

                                    List<Channel> selectedChannelsTemp = new ArrayList<>();
                                    List<Channel> unSelectedChannelsTemp = new ArrayList<>();

                                    // An old selected channel is kept, in its stored order, only
                                    // if its channelCode equals some server chKey. A match sets
                                    // exist to false, which is the keep case. Kept selections are
                                    // not trimmed, so the selected list can stay above 12.
                                    for (int i = 0; i < oldSelectedChannel.size(); i++) {
                                        boolean exist = true;
                                        for (int j = 0; j < channels.size(); j++) {
                                            if (oldSelectedChannel.get(i).channelCode.equals(channels.get(j).chKey)) {
                                                exist = false;
                                                break;
                                            }
                                        }
                                        if (!exist) {
                                            selectedChannelsTemp.add(oldSelectedChannel.get(i));
                                        }

                                    }


                                    // The same filter is applied to the old unselected list, so a
                                    // kept channel never moves between the two lists during a
                                    // merge. Channels the server no longer lists drop out of both.
                                    for (int i = 0; i < oldUnselectedChannels.size(); i++) {
                                        boolean exist = true;
                                        for (int j = 0; j < channels.size(); j++) {
                                            if (oldUnselectedChannels.get(i).channelCode.equals(channels.get(j).chKey)) {
                                                exist = false;
                                                break;
                                            }
                                        }
                                        if (!exist) {
                                            unSelectedChannelsTemp.add(oldUnselectedChannels.get(i));
                                        }

                                    }
                                    // A server channel found in neither old list counts as new.
                                    // Example: old selected [A, B, C], old unselected [D], server
                                    // [A, C, D, E, F]. B is dropped, selected becomes [A, C], and
                                    // new E and F both join selected because it holds fewer than
                                    // 12, giving [A, C, E, F] and [D].
                                    for (int i = 0; i < channels.size(); i++) {
                                        boolean exist = false;

                                        for (int j = 0; j < oldSelectedChannel.size(); j++) {
                                            if (oldSelectedChannel.get(j).channelCode.equals(channels.get(i).chKey)) {
                                                exist = true;
                                                break;
                                            }
                                        }

                                        if (!exist) {
                                            for (int j = 0; j < oldUnselectedChannels.size(); j++) {
                                                if (oldUnselectedChannels.get(j).channelCode.equals(channels.get(i).chKey)) {
                                                    exist = true;
                                                    break;
                                                }
                                            }
                                        }


                                        if (!exist) {
                                            if (selectedChannelsTemp.size() < 12) {
                                                selectedChannelsTemp.add(new Channel(channels.get(i).chLan, channels.get(i).chKey));
                                            } else {
                                                unSelectedChannelsTemp.add(new Channel(channels.get(i).chLan, channels.get(i).chKey));
                                            }
                                        }
                                    }
                                    // Saved before returning, so the next getChannels call reads
                                    // the merged lists. last_language is left alone here because
                                    // it already equals the current language.
                                    PreUtils.putString("selectedChannelJson", gson.toJson(selectedChannelsTemp));
                                    PreUtils.putString("unselectChannelJson", gson.toJson(unSelectedChannelsTemp));
                                    data.put("select", selectedChannelsTemp);
                                    data.put("unselect", unSelectedChannelsTemp);
                                } else {
                                    // Without user changes, or after a language change, server
                                    // order alone decides the split. 20 server channels give 12
                                    // selected and 8 unselected; 7 give 7 selected and none
                                    // unselected.
                                    List<Channel> selectedChannels = new ArrayList<>();
                                    List<Channel> unSelectedChannels = new ArrayList<>();
                                    for (int i = 0; i < channels.size(); i++) {
                                        if (i < 12) {
                                            selectedChannels.add(new Channel(channels.get(i).chLan, channels.get(i).chKey));
                                        } else {
                                            unSelectedChannels.add(new Channel(channels.get(i).chLan, channels.get(i).chKey));
                                        }
                                    }
                                    PreUtils.putString("selectedChannelJson", gson.toJson(selectedChannels));
                                    PreUtils.putString("unselectChannelJson", gson.toJson(unSelectedChannels));
                                    data.put("select", selectedChannels);
                                    data.put("unselect", unSelectedChannels);
                                    // Recording the language lets a later call take the merge
                                    // branch as long as the language stays the same.
                                    PreUtils.putString("last_language", currentLanguage);
                                }
                            } else {
                                KLog.e(TAG, "loadNetChannelData data empty resp: " + resp.toString());
                            }

                        }
                        return data;
                    }

                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Map<String, List<Channel>>>() {

                    // Keeps the subscription for dispoase, as in the local observer.
                    public Disposable d;

                    @Override
                    public void onSubscribe(Disposable d) {
                        this.d = d;
                    }

                    @Override
                    public void onNext(Map<String, List<Channel>> rep) {
                        // Any non-null map that reaches here carries both keys, because map only
                        // returns a map after filling select and unselect.
                        if (null != rep && rep.size() > 0) {
                            List<Channel> selectList = rep.get("select");
                            List<Channel> unSelectList = rep.get("unselect");
                            KLog.i(TAG, "onNext, rep size " + rep.size() + " selectList: " + selectList.size() + " unselect:" + unSelectList.size());
                            if (null != channelLister) {
                                channelLister.onGetChannelNet(selectList, unSelectList);
                            }
                        } else {
                            KLog.e(TAG, "onNext, rep is empty ");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached when the request fails or map returned null. The error is logged
                        // and onGetChannelNet is not called.
                        KLog.e("configResponse: " + e.getLocalizedMessage());
                        dispoase(d);
                    }

                    @Override
                    public void onComplete() {
                        dispoase(d);
                    }
                });
    }


}
