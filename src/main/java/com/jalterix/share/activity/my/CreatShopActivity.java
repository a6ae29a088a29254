/*
 * Lets the user create a new shop product or edit an existing one, with a name, a description and
 * a grid of pictures. The grid reads from listData, which always ends in an "addpic" entry shown
 * as the add tile. Pictures come from the existing product, from the photo album (handed back as a
 * new intent and read in onResume) or from the camera (onActivityResult). getUsermoney sets
 * upPicnumber from the user's gold, and this caps how many pictures can be added; the confirm
 * button validates the text and sends the product through upStoreinfo.
 */
package com.jalterix.share.activity.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.jalterix.share.MyApplication;
import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.activity.loging.LogingActivity;
import com.jalterix.share.base.BaseHidesoftActivity;
import com.jalterix.share.base.BaseListAdapter;
import com.jalterix.share.bean.MyshopBean;
import com.jalterix.share.bean.UppicMoneyBean;
import com.jalterix.share.net.HttpManger;
import com.jalterix.share.net.JsonParser;
import com.jalterix.share.utils.T;
import com.jalterix.share.utils.TextUtil;
import com.jalterix.share.utils.ViewHolder;
import com.jalterix.share.view.ActionSheetDialog;
import com.jalterix.share.widget.photochoice.activity.AlbumsActivity;
import com.jalterix.share.widget.photochoice.bean.PhotoUpImageItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for adding or editing one product, with the picture grid, the gold-based picture limit
 * and the multipart save request.
 */
public class CreatShopActivity extends BaseHidesoftActivity {

    /**
     * Grid model: picture entries in display order, then the "addpic" entry, which is kept last so
     * that add(size()-1, x) inserts just before it and the adapter can treat the last position as
     * the add tile.
     */
    private List<String> listData = new ArrayList<String>();
    /**
     * Gold balance and per-picture price from the server; stays null until getUsermoney succeeds
     * with reCode 201 and the data parses.
     */
    private UppicMoneyBean uUppicMoneyBean;
    private EditText shopdescript;
    /**
     * Most pictures the user may add; starts at 3 and is raised by getUsermoney to at most 9.
     */
    private int upPicnumber=3;
    private EditText shopname;
    private GridView gridView;
    /**
     * Server ids of the product's existing pictures that are still kept; sent as "ids" on save,
     * and an id is removed when its remote picture is deleted from the grid.
     */
    private ArrayList<String> havePic=new ArrayList<String>();
    /**
     * Product passed in for editing; null means a new product is being created.
     */
    private MyshopBean mMyshopBean;
    /**
     * Shop the product belongs to, sent as "appShop.id"; 0 when the extra is absent.
     */
    private int shopId;

    /**
     * Grid adapter: the last position shows the bundled add icon, and every other position shows
     * its picture with a delete badge.
     */
    private BaseListAdapter<String> adapterGridview=new BaseListAdapter<String>(null){
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = getLayoutInflater().inflate(
                        R.layout.creatshop_item_layout, null);
            }
            ImageView ivPic_l = ViewHolder.get(convertView, R.id.edit_pic);
            final ImageView ivPic_r = ViewHolder.get(convertView, R.id.edit_delate);
            // The last position is the "addpic" entry, so it gets the add icon and no delete
            // badge.
            if (mAdapterDatas.size()-1==position) {
                ImageLoader.getInstance().displayImage(
                        "assets://editshop_add.png", ivPic_l);
                ivPic_r.setVisibility(View.GONE);
            } else {
                // Strings containing "http" are loaded as remote URLs; anything else is taken as a
                // local file path and wrapped in the file scheme for the image loader.
                if (TextUtil.isValidate(mAdapterDatas.get(position))) {
                    if (mAdapterDatas.get(position).indexOf("http") != -1) {
                        ImageLoader.getInstance().displayImage(
                                mAdapterDatas.get(position), ivPic_l);
                    } else {
                        ImageLoader.getInstance().displayImage(
                                ImageDownloader.Scheme.FILE.wrap(mAdapterDatas
                                        .get(position)), ivPic_l);
                    }
                } else {
                    ImageLoader.getInstance().displayImage(
                            ImageDownloader.Scheme.FILE.wrap(mAdapterDatas
                                    .get(position)), ivPic_l);
                }
                ivPic_r.setVisibility(View.VISIBLE);
            }
            // The delete badge is GONE on the add tile, so this listener only takes effect on real
            // pictures.
            ivPic_r.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Only remote pictures have a server id, so only they are dropped from
                    // havePic; a local file is just removed from the grid and will not be
                    // uploaded.
                    if (TextUtil.isValidate(mAdapterDatas.get(position))) {
                        if (mAdapterDatas.get(position).indexOf("http") != -1) {
                            removeId(getPicid(mAdapterDatas.get(position),mMyshopBean.images));
                        }
                    }

                    // The entry is removed by position, and the grid is refreshed at once so
                    // positions line up with listData for the next click.
                    listData.remove(position);
                    adapterGridview.setList(listData);
                }
            });

            ivPic_l.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // While the limit is still the base 3, a hint about the free-picture limit is
                    // shown on every tap, including taps on existing pictures.
                    if (upPicnumber<=3) {
                        T.showShort(getApplicationContext(), "因金币不足，最多可上传3张图片，需充值！");
                    }
                    // Opens the picker only if fewer than upPicnumber pictures are present and the
                    // tapped cell is the add tile; e.g. a limit of 3 with listData of size 4 (3
                    // pictures plus "addpic") gives 4 > 4, false, so nothing opens.
                    if ((upPicnumber+1)>listData.size()){
                        if (position==mAdapterDatas.size()-1){
                            new ActionSheetDialog(CreatShopActivity.this)
                                    .builder()
                                    .setCancelable(true)
                                    .setCanceledOnTouchOutside(true)
                            .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                            sheetItemListener1)
                                    .addSheetItem("从相册中选择",
                            ActionSheetDialog.SheetItemColor.Blue,
                            sheetItemListener1)
                            .show();
                        }
                    }
                }
            });
            return convertView;
        }
    };

    /**
     * Handles the two action-sheet items by their display text, so the strings must match the ones
     * passed to addSheetItem.
     */
    private ActionSheetDialog.OnSheetItemClickListener sheetItemListener1 =new ActionSheetDialog.OnSheetItemClickListener() {
        @Override
        public void onClick(int which, String str) {
            // The album item starts the picker with request code 105 and asks for at most 3
            // photos; its selection comes back through onNewIntent and onResume, not
            // onActivityResult.
            if (str.equals("从相册中选择")) {
                startActivityForResult(
                        new Intent(getApplicationContext(),
                                AlbumsActivity.class).putExtra("activityType","creat_shop").putExtra(
                                "photoNumber", 3), 105);
            } else if(str.equals("拍照")){
                // The camera item uses request code 110, which onActivityResult checks for.
                Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(it, 110);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the content layout and adds the activity to the app's activity stack container; the
        // right action button then becomes the confirm button handled in onClick.
        setContentLayout(R.layout.creatshop_layout, true);
        SysApplication.getInstance().addActivity(this); // 加入activity堆栈容器
        displayRighttxt(true);
        setActionRightbuton("确定");
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Replaces the stored intent so that onResume's getIntent() sees the extras of the new
        // intent, such as the album's "selectIma".
        setIntent(intent);
    }
    @Override
    protected void initializeViews() {
        // Reads the launch extras and then removes them, so later getIntent() reads in this
        // activity do not find them.
        shopId = getIntent().getIntExtra("shopId", 0);
        mMyshopBean= (MyshopBean) getIntent().getSerializableExtra("wzentity");
        shopdescript= (EditText) findViewById(R.id.shopdescript);
        shopname= (EditText) findViewById(R.id.shopname);
        gridView= (GridView) findViewById(R.id.shoppicgridview);

        // The add tile goes in first, so every picture below is inserted ahead of it.
        listData.add("addpic");
        getIntent().removeExtra("shopId");
        getIntent().removeExtra("wzentity");
        if (mMyshopBean!=null){
            setActionTitle("商品编辑");
            shopname.setText(TextUtil.isValidate(mMyshopBean.name)?mMyshopBean.name:"");
            shopname.setSelection(shopname.getText().toString().length());
            shopdescript.setText(TextUtil.isValidate(mMyshopBean.introduction)?mMyshopBean.introduction:"");
            shopdescript.setSelection(shopdescript.getText().toString().length());
            // Each existing picture's URL goes into the grid and its id into havePic at the same
            // index step, so delete can later map a URL back to its id.
            if (TextUtil.isValidate(mMyshopBean.images)){
                for (int i = 0; i < mMyshopBean.images.size(); i++) {
                    listData.add(listData.size()-1,mMyshopBean.images.get(i).url);
                    havePic.add(mMyshopBean.images.get(i).id);
                }
            }
        }
        else {
            setActionTitle("新增商品");
        }
        adapterGridview.setList(listData);
        gridView.setAdapter(adapterGridview);
    }

    /**
     * Finds the id of the first image whose url equals picnet; returns null when the list is empty
     * or nothing matches.
     */
    private String getPicid(String picnet,ArrayList<MyshopBean.ImageList> mimages){
        if (TextUtil.isValidate(mimages)){
            for (int i = 0; i <mimages.size() ; i++) {
                if (mimages.get(i).url.equals(picnet)){
                    return mimages.get(i).id;
                }
            }
        }
        return null;
    }
    /**
     * Removes only the first occurrence of mid from havePic; if there is no match, havePic is left
     * unchanged.
     */
    private void removeId(String mid){
        if (TextUtil.isValidate(havePic)){
            for (int i = 0; i <havePic.size() ; i++) {
                   if (havePic.get(i).equals(mid)){
                       havePic.remove(i);
                       return;
                   }

            }
        }
    }

    @Override
    protected void initializeData() {

       getUsermoney();
    }

    /**
     * Fetches the user's gold balance and per-picture price with the login token in the path, and
     * turns them into upPicnumber.
     */
    private void getUsermoney() {
        HttpManger.getIns().get(
                "http://203.0.113.10:8080/xiyoApp/"
                        + "shopProduct/imgGold/"
                        + MyApplication.getLoginUser().getToken(),
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            int reCode = response.getInt("reCode");
                            // Codes other than 201 and 302 are ignored, and upPicnumber keeps its
                            // current value.
                            if (reCode == 201) {
                                uUppicMoneyBean=JsonParser.deserializeByJson(response.getString("data"),UppicMoneyBean.class);
                                if (uUppicMoneyBean!=null){
                                    // No gold keeps the free limit of 3, and a price of "0" gives
                                    // the full 9; both are plain string comparisons against "0".
                                    if(uUppicMoneyBean.userGold.equals("0")){
                                        upPicnumber=3;
                                    } else {
                                        if (uUppicMoneyBean.imgGold.equals("0")){
                                            upPicnumber=9;
                                        } else {
                                            // Adds the number of whole pictures the gold can pay
                                            // for to the current limit, then caps it at 9; e.g.
                                            // gold 50 at price 20 gives 50/20 = 2 (rounded down),
                                            // so 3 + 2 = 5, while gold 200 at price 20 gives 3 +
                                            // 10 = 13, capped to 9.
                                            BigDecimal count=new BigDecimal(uUppicMoneyBean.userGold);
                                            BigDecimal danjia=new BigDecimal(uUppicMoneyBean.imgGold);
                                            upPicnumber=upPicnumber+Integer.parseInt(count.divide(danjia,0,BigDecimal.ROUND_DOWN).toString());
                                            if (upPicnumber>=9){
                                                upPicnumber=9;
                                            }
                                        }
                                    }
                                } else {
                                    upPicnumber=3;
                                }
                            } else if (reCode == 302) {
                                // 返回302停止所用的push推送消息，登录已失效
                                JPushInterface.setAlias(getApplicationContext(),
                                        "", new TagAliasCallback() {
                                            @Override
                                            public void gotResult(int i, String s,
                                                                  Set<String> set) {

                                            }
                                        });
                                T.showShort(getApplicationContext(), "登录失效，请重新登录！");
                                // Opens the login screen with "isfinish" set to "ok"; this screen
                                // itself stays open.
                                startActivity(new Intent(getApplicationContext(),
                                        LogingActivity.class).putExtra("isfinish", "ok"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                });

    }
    @Override
    protected void onResume() {

        super.onResume();
        // When "isresume" is present, the method returns before any extras are consumed, so the
        // flag also stays on the intent for later resumes.
        String isresume=getIntent().getStringExtra("isresume");
        if (TextUtil.isValidate(isresume)) {
            return;
        }
        else {
                shopdescript= (EditText) findViewById(R.id.shopdescript);
                // Album selection delivered through onNewIntent; nothing is added when the extra
                // is absent or empty.
                final ArrayList<PhotoUpImageItem> arrayList = (ArrayList<PhotoUpImageItem>) getIntent()
                        .getSerializableExtra("selectIma");
                if (TextUtil.isValidate(arrayList)) {
                    // Compares the current picture count (size minus the add tile) plus the new
                    // ones against the limit; when it is over, only part of the selection is
                    // taken.
                    if ((listData.size()-1)+arrayList.size()>upPicnumber){
                        // Over the limit, a selection of 2 adds just its first photo, and a
                        // selection of 3 adds two or one depending on room under a listData size
                        // of 10; e.g. 2 pictures (size 3), limit 3, 2 selected: 2 + 2 > 3, and 3 +
                        // 1 <= 10, so only the first is added. Over the limit, a selection of any
                        // other size adds nothing.
                        if (arrayList.size()==2){
                            if ((listData.size()+1)<=10){
                                listData.add(listData.size()-1, arrayList.get(0).getImagePath());
                            }
                        } else if (arrayList.size()==3){
                            if ((listData.size()+2)<=10){
                                listData.add(listData.size()-1, arrayList.get(0).getImagePath());
                                listData.add(listData.size()-1, arrayList.get(1).getImagePath());

                            } else if ((listData.size()+1)<=10){
                                listData.add(listData.size()-1, arrayList.get(0).getImagePath());
                            }
                        }
                    } else {
                        // Within the limit, all selected photos are inserted in order before the
                        // add tile.
                        for (int i = 0; i < arrayList.size(); i++) {
                            listData.add(listData.size()-1, arrayList.get(i).getImagePath());
                        }
                    }
                }

            // The consumed extras are removed so that a later resume does not add the same photos
            // again.
            getIntent().removeExtra("selectIma");
            getIntent().removeExtra("isresume");
            adapterGridview.setList(listData);
        }
    }

    @Override
    @SuppressLint("SdCardPath")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only camera results that carry extras are handled; the album request (105) returns
        // through onNewIntent.
        if (requestCode == 110 && data != null && data.getExtras() != null) {

            if (data != null) {
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    DateFormat df = new DateFormat();
                    // Builds the file name from the current time, e.g. "20240101_093000.jpg", so
                    // each shot gets its own file in /sdcard/myImage/.
                    String imgName = df.format("yyyyMMdd_hhmmss",
                            Calendar.getInstance(Locale.CHINA)) + ".jpg";

                    // The bitmap is taken from the result's "data" extra, since the capture intent
                    // was started without an output file.
                    Bitmap bm = (Bitmap) data.getExtras().get("data");

                    FileOutputStream tempOutputStream = null;

                    File file = new File("/sdcard/myImage/");
                    file.mkdirs();// 创建文件夹

                    String fileName = "/sdcard/myImage/" + imgName;
                    try {
                        tempOutputStream = new FileOutputStream(fileName);
                        // Writes the bitmap as JPEG at quality 100; the stream is flushed and
                        // closed in finally whether or not opening it failed.
                        bm.compress(Bitmap.CompressFormat.JPEG, 100,
                                tempOutputStream);
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                    } finally {
                        if (tempOutputStream != null) {
                            try {
                                tempOutputStream.flush();
                                tempOutputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                    if (upPicnumber<=3) {
                        T.showShort(getApplicationContext(), "当前余额不足，只能上传部分图片！");
                    }

                    // Adds the shot only while listData.size() <= upPicnumber, i.e. fewer pictures
                    // than the limit; e.g. limit 3 with 3 pictures (size 4) rejects it.
                    if (listData.size()<=upPicnumber) {
                        listData.add(listData.size()-1, fileName);
                        adapterGridview.setList(listData);
                    }

                }
            }

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ac_menu_right_btn:
                // Checks run in order and stop at the first failure: name present, no special
                // characters in the name, description present, description at least 10 characters,
                // no special characters in the description.
                if (!TextUtil.isValidate(shopname.getText().toString())) {
                    T.showShort(getApplicationContext(), "请输入商品名称！");
                } else {
                    // Character class of ASCII and full-width symbols that may not appear in the
                    // product name; any single match rejects it.
                    String regEx = "[`~@#$%^&*()+=|{}':;'\\[\\]<>/?~@#%……&*（）——+|{}【】‘；：”“’、]";
                    Pattern p = Pattern.compile(regEx);
                    Matcher m = p.matcher(shopname.getText().toString());
                    if (m.find()) {
                        T.showShort(getApplicationContext(), "商品名称不能有特殊符号！");
                    } else if (!TextUtil.isValidate(shopdescript.getText().toString())) {
                        T.showShort(getApplicationContext(), "请输入商品说明！");
                    } else if (shopdescript.getText().toString().length() < 10) {
                        T.showShort(getApplicationContext(), "商品说明不能少于10个字！");
                    } else {
                        // A smaller set of symbols for the description, which allows characters
                        // such as (), :, ; and ? that the name check rejects.
                        String regEx1 ="[`~@#$%^&*+=|{}''\\[\\]<>/~@#￥%……&*（）——+|{}‘’]";
                        Pattern p4 = Pattern.compile(regEx1);
                        Matcher m4 = p4.matcher(shopdescript.getText().toString());
                        if (m4.find())
                        {
                            T.showShort(getApplicationContext(), "输入内容不能有特殊符号！");
                        } else
                        {
                            // A size other than 1 means at least one picture sits before the add
                            // tile.
                            if (TextUtil.isValidate(listData)&& listData.size()!=1) {
                                // Up to 3 pictures are saved straight away; more than 3 first show
                                // a popup telling the user about the per-picture charge.
                                if ((listData.size()-1)<=3) {
                                    upStoreinfo(havePic,shopname.getText().toString(),shopdescript.getText().toString(),shopId,listData);
                                } else {
                                    // Full-screen popup; the background drawable together with
                                    // outside-touchable and focusable lets taps outside and the
                                    // back key close it.
                                    View popview = (View) getLayoutInflater().inflate(R.layout.popwindow_getmoney_layout, null);
                                    final PopupWindow popupWindow = new PopupWindow(popview, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                                    popupWindow.setOutsideTouchable(true);
                                    popupWindow.setFocusable(true);
                                    popupWindow.showAtLocation(shopdescript, Gravity.CENTER, 0, 0);
                                    Button qure = (Button) popview.findViewById(R.id.qure);
                                    TextView content= (TextView) popview.findViewById(R.id.content);
                                    TextView outside= (TextView) popview.findViewById(R.id.outside);
                                    ImageView delate= (ImageView) popview.findViewById(R.id.delate);
                                    qure.setText("继续上传");
                                    // Uses the per-picture price from getUsermoney's result in the
                                    // message.
                                    content.setText("已超过免费上传限制，余下的图片将在上传店铺信息的时候以每张"+uUppicMoneyBean.imgGold+"金币收取费用！");
                                    outside.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            popupWindow.dismiss();
                                        }
                                    });
                                    delate.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            popupWindow.dismiss();
                                        }
                                    });
                                    // The continue button saves with the current form values and
                                    // then closes the popup; the other two controls only close it.
                                    qure.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            upStoreinfo(havePic,shopname.getText().toString(),shopdescript.getText().toString(),shopId,listData);
                                            popupWindow.dismiss();
                                        }
                                    });
                                }
                            } else {
                                // With no picture in the grid, the warning is shown only if no
                                // existing picture ids remain, and in neither case is anything
                                // sent.
                                if (!TextUtil.isValidate(havePic)) {
                                    T.showShort(getApplicationContext(), "请上传商品图片！");
                                }
                            }
                        }
                    }

                }
                break;

            default:
                break;
        }
    }

    /**
     * Builds a multipart save request: text fields, the kept picture ids, each local picture as a
     * file part and the total picture count, then posts it and handles the reply codes.
     */
    private void upStoreinfo(ArrayList<String> ids, String name, String introduction, int id, List<String> mlistData) {
        RequestParams params = new RequestParams();
        params.put("name", name);
        params.put("introduction", introduction);
        // The "id" field is added only when editing a product that has an id, which lets the
        // server tell an update from a new product.
        params.put("appShop.id", id);
        if (mMyshopBean!=null){
            if (TextUtil.isValidate(mMyshopBean.id)){
                params.put("id", mMyshopBean.id);
            }
        }
        // Joins the kept ids with commas and no trailing comma; e.g. ["7", "9"] gives "7,9", and
        // an empty list gives "".
        String mids="";
        if (TextUtil.isValidate(ids)){
            for (int i = 0; i <ids.size() ; i++) {
                if (i==ids.size()-1){
                    mids=mids+ids.get(i);
                } else {
                    mids=mids+ids.get(i)+",";
                }
            }
        }
        params.put("ids", mids);
        if (TextUtil.isValidate(mlistData)) {
            for (int i = 0; i < mlistData.size(); i++) {
                // Remote pictures are skipped because they are already on the server; they stay
                // only by way of "ids".
                if (!mlistData.get(i).equals("addpic")) {
                    try {
                        // File parts are named "imgs" plus the listData index, so with a remote
                        // picture at 0 and local ones at 1 and 2 the keys are imgs1 and imgs2.
                        if (mlistData.get(i).indexOf("http") == -1) {
                            params.put("imgs" + i, new File(
                                    mlistData.get(i)));
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
            // imgNum counts every picture, remote and local, by leaving out only the add tile.
            params.put("imgNum",mlistData.size()-1);
        }

        HttpManger.getIns().post("http://203.0.113.10:8080/xiyoApp/shopProduct/" + "save", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog("上传中。。。");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        closeLoadingDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            int reCode = response.getInt("reCode");
                            // On success the result is set to RESULT_OK before finishing so the
                            // calling screen can refresh.
                            if (reCode == 201) {
                                T.showShort(getApplicationContext(), "上传成功！");
                                setResult(Activity.RESULT_OK);
                                finish();
                            } else if (reCode == 302) {
                                // 返回302停止所用的push推送消息，登录已失效
                                JPushInterface.setAlias(getApplicationContext(),
                                        "", new TagAliasCallback() {
                                            @Override
                                            public void gotResult(
                                                    int i,
                                                    String s,
                                                    Set<String> set) {

                                            }
                                        });
                                T.showShort(getApplicationContext(), "登录失效，请重新登录！");
                                startActivity(new Intent(
                                        getApplicationContext(),
                                        LogingActivity.class)
                                        .putExtra("isfinish", "ok"));
                            } else {
                                T.showShort(getApplicationContext(),
                                        response.getString("codeTxt"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
