package com.jalterix.share.wxapi;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.jalterix.share.utils.T;

/**
 * 分享到微信
 */
public class Wxshare {

    public static void wxShatetxt(Bitmap thumb, String title, String description, Context context, IWXAPI api) {
        WXMediaMessage msg = new WXMediaMessage(new WXTextObject(description));
        msg.title = title;
        msg.description = description;
        if (thumb != null) {
            msg.setThumbImage(Bitmap.createScaledBitmap(thumb, 150, 150, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "text" + System.currentTimeMillis();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        if (!api.sendReq(req)) {
            T.showShort(context, "分享到微信失败");
        }
    }
}
