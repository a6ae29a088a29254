/*
 * Shows the signed-in user's friends as a list grouped under pinyin first letters, with a side
 * letter bar that jumps to each group. initializeViews wires the side bar, the pull-to-refresh
 * list and the adapter to the shared listData field. initializeData then loads every friend in one
 * request through getFriendslist. The response is converted by filledData into SortModel items,
 * sorted with PinyinComparator and handed to the adapter. Tapping a row fetches that friend's
 * details in getInfo and opens a private RongIM conversation with them.
 */
package com.jalterix.share.activity.friends;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalterix.share.MyApplication;
import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.activity.loging.LogingActivity;
import com.jalterix.share.activity.load.FriendLoadActivity;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.base.BaseListAdapter;
import com.jalterix.share.bean.FriendlistBean;
import com.jalterix.share.bean.FriendsinfoBean;
import com.jalterix.share.net.HttpManger;
import com.jalterix.share.net.JsonParser;
import com.jalterix.share.utils.GlideUtils;
import com.jalterix.share.utils.SharePreHelper;
import com.jalterix.share.utils.T;
import com.jalterix.share.utils.TextUtil;
import com.jalterix.share.utils.ViewHolder;
import com.jalterix.share.widget.sort.CharacterParser;
import com.jalterix.share.widget.sort.PinyinComparator;
import com.jalterix.share.widget.sort.SideBar;
import com.jalterix.share.widget.sort.SortModel;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录：按拼音首字母排序的好友列表
 */
public class TongXunluActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Wraps a ListView that may carry header views, so positions from the inner list include those
     * headers.
     */
    private PullToRefreshListView refreshListview;

    private SideBar sideBar;
    private TextView dialog;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;

    /**
     * Read by the side-bar listener when it looks up a letter; getFriendslist replaces this
     * reference with a freshly sorted list on each successful load.
     */
    private List<SortModel> listData = new ArrayList<>();

    /**
     * Built with no data; initializeViews and getFriendslist supply the list later through
     * setList.
     */
    private BaseListAdapter<SortModel> adapter = new BaseListAdapter<SortModel>(null) {
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.tongxunlu_item_layout, null);
            }
            ImageView no_userpic = ViewHolder.get(convertView, R.id.no_userpic);
            TextView no_username = ViewHolder.get(convertView, R.id.no_username);
            LinearLayout zimulin = ViewHolder.get(convertView, R.id.zimulin);
            TextView zimu = ViewHolder.get(convertView, R.id.zimu);
            View lineview = ViewHolder.get(convertView, R.id.lineview);

            SortModel model = mAdapterDatas.get(position);
            // Every row sets its letter text, but the letter block is shown only at the start of a
            // group (see below).
            zimu.setText(model.getSortLetters());

            // The divider under a row shows when the next row has the same letter or this is the
            // last row. For letters A, A, B the divider is visible on rows 0 and 2 and gone on row
            // 1, so no divider sits just above a new letter block.
            if (position == mAdapterDatas.size() - 1) {
                lineview.setVisibility(View.VISIBLE);
            } else {
                if (mAdapterDatas.get(position).getSortLetters().equals(mAdapterDatas.get(position + 1).getSortLetters())) {
                    lineview.setVisibility(View.VISIBLE);
                } else {
                    lineview.setVisibility(View.GONE);
                }
            }

            // The letter block shows on the first row and wherever the letter differs from the row
            // above. For A, A, B it is shown on rows 0 and 2 and hidden on row 1.
            if (position == 0) {
                zimulin.setVisibility(View.VISIBLE);
            } else {
                // If neither this row nor the previous row has a valid letter, the block is hidden
                // without comparing them.
                if (TextUtil.isValidate(mAdapterDatas.get(position).getSortLetters())
                        || TextUtil.isValidate(mAdapterDatas.get(position - 1).getSortLetters())) {

                    if (mAdapterDatas.get(position).getSortLetters().equals(mAdapterDatas.get(position - 1).getSortLetters())) {
                        zimulin.setVisibility(View.GONE);
                    } else {
                        zimulin.setVisibility(View.VISIBLE);
                    }
                } else {
                    zimulin.setVisibility(View.GONE);
                }
            }


            no_username.setText(mAdapterDatas.get(position).getName());
            // The avatar is loaded into the recycled ImageView, replacing any earlier image held
            // by a reused row.
            GlideUtils.disPlayimageAvder(TongXunluActivity.this, mAdapterDatas.get(position).getHeadPortrait(), no_userpic);
            return convertView;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.tongxunlu_layout, false);
        // Adds this screen to the application-wide activity registry kept by SysApplication.
        SysApplication.getInstance().addActivity(this);
    }

    @Override
    protected void initializeViews() {
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        // The side bar uses this TextView to show the letter currently being touched.
        sideBar.setTextView(dialog);
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = -1;
                // Linear scan for the first item whose letter matches the touched one. The list is
                // sorted by letter, so this is the top of that group. If nothing matches, the list
                // does not move.
                for (int i = 0; i < listData.size(); i++) {
                    String sortStr = listData.get(i).getSortLetters();
                    // filledData always sets a one-character letter (A–Z or "#"), so charAt(0) has
                    // a character to read for items it built.
                    char firstChar = sortStr.toUpperCase().charAt(0);
                    if (firstChar == s.charAt(0)) {
                        position = i;
                        break;
                    }
                }
                if (position != -1) {
                    // Adds the header count because setSelection on the inner ListView counts
                    // header views, while position indexes listData.
                    refreshListview.getRefreshableView().setSelection(position + refreshListview.getRefreshableView().getHeaderViewsCount());
                }

            }
        });

        findViewById(R.id.ac_menu_leftml).setOnClickListener(this);
        findViewById(R.id.ac_menu_rightml).setOnClickListener(this);
        refreshListview = (PullToRefreshListView) findViewById(R.id.refreshlist);
        // Only pull-down is enabled; the pull-up callback below just ends the refresh state.
        refreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListview.setAdapter(adapter);
        // Gives the adapter the same list instance the side bar reads until the first load
        // replaces it.
        adapter.setList(listData);
        refreshListview.setOnItemClickListener(this);
        refreshListview.setOnRefreshListener(this);
    }

    @Override
    protected void initializeData() {
        // Requests page 1 with 1000 rows, so all friends arrive in a single page. into = 1 marks
        // the first entry, which selects the "empty" toast when there are no friends.
        getFriendslist(1, 1000, 201, 1);
        // Show the friends guide once if it has not been seen yet
        if (!TextUtil.isValidate(SharePreHelper.getIns().getShrepreValue("friendload_layout", null))) {
            // The preference is read with a null default, so a key that was never written counts
            // as not yet seen.
            startActivity(FriendLoadActivity.class);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_menu_leftml:
                finish();
                break;
            case R.id.ac_menu_rightml:
                startActivity(InviteFriendsActivity.class);
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resets the inherited page counter; the request itself always asks for page 1.
        pageIndex = 1;
        // into = 0 with freshType 201 makes an empty result show the "reached the top" toast
        // instead of the first-entry message.
        getFriendslist(1, 1000, 201, 0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshListview.onRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the item through the parent's adapter, which accounts for header rows, rather than
        // indexing listData with a position that includes headers.
        SortModel model = (SortModel) parent.getAdapter().getItem(position);
        getInfo(model.getFriendId());
    }

    private void getInfo(String friendId) {
        // Friend details are fetched from the server by friend id before a chat is opened.
        HttpManger.getIns().get("http://203.0.113.10:8080/xiyoApp/friends/getFriendsDetail/" + friendId, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int reCode = response.getInt("reCode");

                    // On reCode 201 the "data" field is parsed. Any other code other than 302
                    // shows the server's codeTxt as a toast.
                    if (reCode == 201) {
                        FriendsinfoBean mFriendsinfoBean = JsonParser.deserializeByJson(response.getString("data"), FriendsinfoBean.class);
                        if (mFriendsinfoBean != null) {
                            // The RongIM target id is "AppUser" followed by the friend id from the
                            // detail response, not the id of the tapped row.
                            RongIM.getInstance().startConversation(TongXunluActivity.this, Conversation.ConversationType.PRIVATE, "AppUser" + mFriendsinfoBean.friendId, "聊天标题");
                        } else {
                            T.showShort(getApplicationContext(), "获取消息失败");
                        }
                    } else if (reCode == 302) {
                        // On reCode 302 it calls setAlias with an empty alias and a no-op
                        // callback. It then shows a re-login toast and starts the login screen
                        // with extra isfinish=ok.
                        JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {
                            @Override
                            public void gotResult(int i, String s, Set<String> set) {

                            }
                        });
                        T.showShort(getApplicationContext(), "登录失效，请重新登录！");
                        startActivity(new Intent(getApplicationContext(), LogingActivity.class).putExtra("isfinish", "ok"));
                    } else {
                        T.showShort(getApplicationContext(), response.getString("codeTxt"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Copies each friend bean into a SortModel and gives it a grouping letter. The result keeps
     * input order; sorting happens in the caller.
     */
    private List<SortModel> filledData(ArrayList<FriendlistBean> date) {
        List<SortModel> mSortList = new ArrayList<>();
        for (int i = 0; i < date.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(date.get(i).nickname);
            sortModel.setFriendId(date.get(i).friendId);
            sortModel.setIsFriend(date.get(i).isFriend);
            sortModel.setHeadPortrait(date.get(i).headPortrait);
            sortModel.setRongyunToken(date.get(i).rongyunToken);
            sortModel.setCommFridendDesc(date.get(i).commFridendDesc);

            // 汉字转换成拼音
            if (TextUtil.isValidate(date.get(i).nickname)) {
                // Takes the first character of the converted nickname and upper-cases it. If it is
                // A–Z it becomes the group letter; otherwise, e.g. a leading digit or symbol, the
                // group is "#".
                String sortString = characterParser.getSelling(date.get(i).nickname).substring(0, 1).toUpperCase();

                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    sortModel.setSortLetters(sortString.toUpperCase());
                } else {
                    sortModel.setSortLetters("#");
                }

            } else {
                // An invalid or missing nickname also lands in the "#" group.
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;
    }

    /**
     * mpage and mpagesize go into the query as page and rows. The URL ends with the logged-in
     * user's token. freshType and into only choose which toast an empty result shows.
     */
    private void getFriendslist(int mpage, int mpagesize, final int freshType, final int into) {
        RequestParams params = new RequestParams();
        params.put("page", mpage);
        params.put("rows", mpagesize);
        HttpManger.getIns().get("http://203.0.113.10:8080/xiyoApp/friends/myFriends/" + MyApplication.getLoginUser().getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success or failure, so the pull-to-refresh spinner always stops.
                refreshListview.onRefreshComplete();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int reCode = response.getInt("reCode");

                    if (reCode == 201) {
                        FriendlistBean.FriendlistGroup mFriendlistGroup = JsonParser.deserializeByJson(response.getString("data"),
                                FriendlistBean.FriendlistGroup.class);
                        // A non-empty list is converted, sorted by letter and shown.
                        if (mFriendlistGroup != null && TextUtil.isValidate(mFriendlistGroup.data)) {
                            // Assigns a new list object to listData, so the side bar and adapter
                            // both see the new data after setList.
                            listData = filledData(mFriendlistGroup.data);
                            //对链表进行A-Z排序
                            Collections.sort(listData, pinyinComparator);
                            adapter.setList(listData);
                        } else {
                            // An empty or unparsable payload clears the old rows instead of
                            // leaving stale friends on screen.
                            listData.clear();
                            adapter.setList(null);
                        }

                        // Uses the same emptiness test as above, so a toast appears only when the
                        // list was cleared.
                        if (mFriendlistGroup == null || !TextUtil.isValidate(mFriendlistGroup.data)) {
                            if (into == 1) {
                                T.showShort(getApplicationContext(), "空空如也！");
                            } else {
                                if (freshType == 201) {
                                    T.showShort(getApplicationContext(), "到顶啦！");
                                } else {
                                    T.showShort(getApplicationContext(), "到底啦！");
                                }
                            }
                        }
                    } else if (reCode == 302) {
                        // Same 302 handling as getInfo: empty alias, re-login toast, then the
                        // login screen.
                        JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {
                            @Override
                            public void gotResult(int i, String s, Set<String> set) {

                            }
                        });
                        T.showShort(getApplicationContext(), "登录失效，请重新登录！");
                        startActivity(new Intent(getApplicationContext(), LogingActivity.class).putExtra("isfinish", "ok"));
                    } else {
                        T.showShort(getApplicationContext(), response.getString("codeTxt"));
                    }

                } catch (JSONException e) {
                    // A missing or mistyped JSON field stops handling at that point; the list
                    // keeps whatever it showed before.
                    e.printStackTrace();
                }
            }
        });
    }
}
