/*
 * Renders one wallet history entry in an item_receipts_and_payments row. setData reads the record
 * and builds a title from its category (goldCate) and status. Some categories pull a name or
 * activity out of the JSON description. It then sets the row click action, and finally the amount,
 * icon and order id by currency type. Only withdrawal rows (category 3) are clickable; they open
 * AddPayAccountActivity with a mode chosen by status. Because rows are reused, each bind sets or
 * clears the click listener and rewrites every text it shows.
 */
package com.code.camsky.billing.utils;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.code.camsky.R;
import com.code.camsky.activity.wallet.AddPayAccountActivity;
import com.code.camsky.utils.Utils;
import com.code.camsky.widget.easyrecyclerview.adapter.BaseViewHolder;
import com.code.library.utils.AppManager;
import com.code.library.utils.LogUtil;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptsAndPaymentsHolder extends BaseViewHolder<ReceiptsAndPayments> {
    private final static String TAG = "ReceiptsAndPaymentsHolder";
    private Context mContext;
    private TextView tvTitle;
    private TextView tvTime;
    private TextView tvContent;
    private TextView tvOrderId;
    private ImageView coinLogo;
    private LinearLayout mainLL;

    public ReceiptsAndPaymentsHolder(ViewGroup parent, Context context) {
        super(parent, R.layout.item_receipts_and_payments);
        mContext=context;
        tvTitle = $(R.id.tv_title);
        tvTime = $(R.id.tv_time);
        tvContent = $(R.id.tv_number);
        tvOrderId = $(R.id.tv_orderId);
        coinLogo = $(R.id.iv_coin);
        mainLL= $(R.id.item_main);

    }

    @Override
    public void setData(ReceiptsAndPayments data) {
        // The whole record is serialised with Gson just for the debug log.
        LogUtil.d(TAG,"ReceiptsAndPayments data:"+new Gson().toJson(data));
        super.setData(data);
        int type = data.getType();
        long time = data.getTime();           //时间戳 (毫秒)

        int gold = data.getGold();             //钻石数量
        double bean = data.getBean();          //豆子数量
        boolean add = data.getAdd();           //是否添加
        int cate = data.getGoldCate();         //钻石来源分类
        int status=data.getStatus();    //状态（提现审核成功 or 审核失败）
        String description = data.getDescription();
        data.getGameId();

        String waterId = data.getWaterId();

        // The game name is the starting title. It survives only for category 4; every other
        // category below either replaces it or clears it.
        String content=data.getGameName();  //描述 (放在tvTitle上)

        LogUtil.d(TAG,"cate"+cate+" status:"+status+" bean:"+bean);

        // A withdrawal title joins withdraw_title with a status suffix: 1 for success, 2 for
        // failed review, 0 for pending. Any other status gives an empty title.
        if(cate==3){ //提现
            if(status==1){  //提现成功
                content=mContext.getResources().getString(R.string.withdraw_title)+mContext.getResources().getString(R.string.withdraw_success);
            }else if(status==2){  //提现失败
                content=mContext.getResources().getString(R.string.withdraw_title)+mContext.getResources().getString(R.string.withdraw_review_fail);
            }else if(status==0){  //待审核
                content=mContext.getResources().getString(R.string.withdraw_title)+mContext.getResources().getString(R.string.withdraw_review);
            }else{
                content="";
            }
        }else if(cate==2){  //匹配
            content=mContext.getResources().getString(R.string.match_object);
        }else if(cate==1){ //内购
            // Purchase statuses map as 0 loading, 1 success, 2 failed, 3 cancelled and 4 refunded;
            // unknown statuses give an empty title.
            if(status==1){  //内购成功
                content=mContext.getResources().getString(R.string.purchase_successfully);
            }else if (status==0) {
                content=mContext.getResources().getString(R.string.purchase_loading);
            }else if (status==2) {
                content=mContext.getResources().getString(R.string.purchase_failed);
            }else if (status==4) {
                content=mContext.getResources().getString(R.string.purchase_refund);
            }else if (status==3) {
                content=mContext.getResources().getString(R.string.purchase_cancel);
            }else{
                content="";
            }
        }else if(cate == 7){  //送礼
            // The description must be a JSON object with a "name" field. For {"name":"abc"} the
            // title is history_send_gift formatted with "abc". Bad JSON or a missing field leaves
            // the title empty.
            try {
                JSONObject json=new JSONObject(description);
                String toName=json.getString("name");
                content=String.format(mContext.getResources().getString(R.string.history_send_gift),toName);
            } catch (JSONException e) {
                e.printStackTrace();
                content="";
            }
        }else if(cate == 8 || cate == 9){ //收礼
            // str starts empty, so a parse failure here also ends with an empty title, the same
            // result as the other JSON branches.
            String str="";
            try {
                JSONObject json=new JSONObject(description);
                String fromName=json.getString("name");
                str=String.format(mContext.getResources().getString(R.string.history_receive_gift),fromName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            content=str;
        }else if(cate == 10){
            try {
                JSONObject json=new JSONObject(description);
                content = json.getString("activity");
            } catch (JSONException e) {
                e.printStackTrace();
                content="";
            }
        }else if(cate == 11 || cate == 12){  //通话
            try {
                JSONObject json=new JSONObject(description);
                String handleName=json.getString("name");
                content = String.format(mContext.getResources().getString(R.string.call_with_someone),handleName);
            } catch (JSONException e) {
                e.printStackTrace();
                content="";
            }
        } else if(cate == 13){     //性别
            content=mContext.getResources().getString(R.string.choose_gender);
        } else if(cate == 14){    //国家
            content=mContext.getResources().getString(R.string.choose_country);
        } else if(cate == 15 || cate == 16){  //语音通话
            try {
                JSONObject json=new JSONObject(description);
                String handleName=json.getString("name");
                content = String.format(mContext.getResources().getString(R.string.call_voice_with_someone),handleName);
            } catch (JSONException e) {
                e.printStackTrace();
                content="";
            }
        } else if(cate == 17){     //匹配扣费
            content=mContext.getResources().getString(R.string.pay_for_match);
        } else if(cate==18){    //匹配模型
            content=mContext.getResources().getString(R.string.pay_for_match_model);
        } else if (cate==19) {  // 加好友扣费
            content = mContext.getResources().getString(R.string.pay_for_add_friend_msg);
        } else if (cate==20) {
            content = mContext.getResources().getString(R.string.third_send_diamond);
        } else if (cate == 21) {
            content = mContext.getString(R.string.buy_plus_circle);
        } else if (cate == 22) {
            content = mContext.getString(R.string.bat_plus_bonus);
        } else if (cate == 23) {
            content = mContext.getString(R.string.bat_plus_refund);
        } else if (cate == 24) {
            content = mContext.getString(R.string.task_reward_title);
        } else if (cate == 25) {
            content = mContext.getString(R.string.match_1_bean);
        } else if(cate == 28){
            try {
                JSONObject json=new JSONObject(description);
                content = json.getString("activity");
            } catch (JSONException e) {
                e.printStackTrace();
                content="";
            }
        } else if(cate != 4){  //cate 4 keeps the game name
            content="";
        }

        long orderId = data.getLongOrderId();

        // The lambda captures this bind's status, waterId, description and orderId, so a tap
        // always uses the values of the item last bound to the row.
        if (cate==3){
            mainLL.setOnClickListener(v->{
                // The "from" extra tells AddPayAccountActivity which case it is: 3 for success
                // with the waterId, 2 for failure with the description as failResult, and 1 for
                // pending. Any other status makes the tap do nothing.
                if(status==1){
                    Intent intent = new Intent(mContext,AddPayAccountActivity.class);
                    intent.putExtra("from",3);
                    intent.putExtra("waterId",waterId);
                    intent.putExtra("orderId",orderId);
                    AppManager.getAppManager().simpleStartActivity(mContext, intent);
                }else if(status==2){
                    Intent intent = new Intent(mContext,AddPayAccountActivity.class);
                    intent.putExtra("from",2);
                    intent.putExtra("failResult",description);
                    intent.putExtra("orderId",orderId);
                    AppManager.getAppManager().simpleStartActivity(mContext, intent);
                }else if(status==0){
                    Intent intent = new Intent(mContext,AddPayAccountActivity.class);
                    intent.putExtra("from",1);
                    intent.putExtra("orderId",orderId);
                    AppManager.getAppManager().simpleStartActivity(mContext, intent);
                }
            });
        }else{
            // Clearing the listener stops a reused row from keeping a withdrawal tap action it got
            // from an earlier item.
            mainLL.setOnClickListener(null);
        }

        // Type 1 shows the integer gold amount and type 2 shows the bean amount through
        // doubleToString with 1 as its second argument. Other types leave the title, amount, icon
        // and order id as they were on the last bind.
        if(type==1){ //钻石
            coinLogo.setImageResource(R.mipmap.pony_ic_coin);
            tvTitle.setText(content);

            // Additions use add_money with color_FF3008; deductions use reduce_money with
            // halo_color_08020E. For gold 30 with add false, the text is reduce_money formatted
            // with "30".
            if(add){
                tvContent.setText(String.format(mContext.getResources().getString(R.string.add_money),String.valueOf(gold)));
                tvContent.setTextColor(ContextCompat.getColor(mContext,R.color.color_FF3008));
            }else{
                tvContent.setText(String.format(mContext.getResources().getString(R.string.reduce_money),String.valueOf(gold)));
                tvContent.setTextColor(ContextCompat.getColor(mContext,R.color.halo_color_08020E));
            }

            tvOrderId.setText(String.format(mContext.getResources().getString(R.string.order_id),String.valueOf(orderId)));
        }else if(type==2){ //豆子
            coinLogo.setImageResource(R.mipmap.ic_bean);
            tvTitle.setText(content);

            if(add){
                tvContent.setText(String.format(mContext.getResources().getString(R.string.add_money),Utils.getInstance().doubleToString(bean,1)));
                tvContent.setTextColor(ContextCompat.getColor(mContext,R.color.color_FF3008));
            }else{
                tvContent.setText(String.format(mContext.getResources().getString(R.string.reduce_money),Utils.getInstance().doubleToString(bean,1)));
                tvContent.setTextColor(ContextCompat.getColor(mContext,R.color.halo_color_08020E));
            }

            tvOrderId.setText(String.format(mContext.getResources().getString(R.string.order_id),String.valueOf(orderId)));
        }

        // The time is read as epoch milliseconds and formatted in the device's default time zone,
        // with two spaces between the date and the clock time.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy.MM.dd  HH:mm:ss");
        tvTime.setText(sdf.format(time));
    }


}
