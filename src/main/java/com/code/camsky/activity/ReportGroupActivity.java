/*
 * Runs the screen for reporting a group: the user picks one reason from radio buttons filled from
 * a string array, may attach images from a picker shown in a horizontal list, and submits. On
 * submit each attached file that exists is uploaded through the injected presenter, whose
 * callbacks post EventBus events back to this activity. sendImageToServer collects the returned
 * paths until the expected count arrives, then sends the report through TcpRequestHelper with the
 * user uid, reason code and guid. With no images, the report goes out at once with an empty list.
 * Replies arrive through the MainService listener, which is registered in onResume and closed in
 * onDestroy.
 */
package com.code.camsky.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.code.camsky.R;
import com.code.camsky.adapter.ReportGroupAdapter;
import com.code.camsky.base.MvpActivity;
import com.code.camsky.bean.CountryBean;
import com.code.camsky.dagger.component.AppComponent;
import com.code.camsky.dagger.component.DaggerReportComponent;
import com.code.camsky.dagger.module.ReportModule;
import com.code.camsky.service.MainService;
import com.code.camsky.utils.GlideEngine;
import com.code.camsky.utils.ImmersionUtils;
import com.code.camsky.utils.TcpRequestHelper;
import com.code.camsky.view.pop.GroupDeleteImageClick;
import com.code.camsky.widget.easyrecyclerview.EasyRecyclerView;
import com.code.camsky.widget.easyrecyclerview.adapter.BaseViewHolder;
import com.code.camsky.widget.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.code.data.presenter.filepresenter.UploadGImagePresenter;
import com.code.library.bean.requestbean.ReportIamgeBean;
import com.code.library.bean.requestbean.ReportImageInfoBean;
import com.code.library.utils.AppManager;
import com.code.library.utils.FontUtils;
import com.code.library.utils.LogUtil;
import com.code.library.utils.SPUserUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReportGroupActivity extends MvpActivity implements MainService.ResDataListener ,UploadGImagePresenter.uploadGroupImageView {

    /**
     * Also the key for the MainService listener, and matched against request.toString() in
     * ResNoData to pick out replies to this screen's requests.
     */
    public static String TAG = "ReportGroupActivity";

    @BindView(R.id.list)
    EasyRecyclerView mRecyclerView;

    @BindView(R.id.submit_btn)
    Button submit_btn;

    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.rg)
    RadioGroup rg;

    /**
     * Index i here pairs with index i of cardItem, both when labelling the buttons and when
     * mapping the checked button to a reason code.
     */
    @BindViews({R.id.reason1, R.id.reason2, R.id.reason3, R.id.reason4, R.id.reason5, R.id.reason6, R.id.reason7})
    List<RadioButton> listRadio;

    /**
     * Holds the image beans plus the "add" tile; the images that are submitted are read from here,
     * not from datalist.
     */
    private RecyclerArrayAdapter mRecyclerArrayAdapter;

    /**
     * Scratch list that initData rebuilds from the latest selection.
     */
    private ArrayList<ReportIamgeBean> datalist = new ArrayList<>();

    /**
     * Reasons parsed from resons_code_list; getCountryNumber gives the numeric reason code that is
     * sent with the report.
     */
    private ArrayList<CountryBean> cardItem = new ArrayList<>();

    private int reportType;

    /**
     * Group id from the "guid" extra, or -1 when the extra is absent; passed unchanged to every
     * report call.
     */
    private int guid;

    private ArrayList fileList;

    /**
     * Paths returned by successful uploads, kept across events and cleared at each submit and once
     * a report has been sent.
     */
    private ArrayList<String> evbusDataList = new ArrayList<>();
    /**
     * Number of images queued in getDataList; copied into each upload event so sendImageToServer
     * knows when every path has arrived.
     */
    private int count;

    @Inject
    UploadGImagePresenter uploadGImagePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_group);
        ImmersionUtils.immersive(this);
        // The guard avoids the exception EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        guid = getIntent().getIntExtra("guid", -1);

        fileList = new ArrayList();
        // initView must run first, because it creates mRecyclerArrayAdapter, which initData
        // dereferences; the first initData call sees an empty adapter and only adds the "add"
        // tile.
        initView();
        initData(fileList);
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainService.setDataListener(this, TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the presenter from calling back into this view once it is gone.
        uploadGImagePresenter.detach();
        MainService.closeListener(TAG);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().removeStickyEvent(this);
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void injectIn(AppComponent appComponent) {
        ReportModule reportModule = new ReportModule();
        // The module gets this activity as its view, which is how upload results reach
        // setuploadGroupImageSuccess and setuploadGroupImageError.
        reportModule.setView(this);
        DaggerReportComponent.builder()
                .reportModule(reportModule).
                appComponent(appComponent).build().inject(this);
    }

    /**
     * Turns paths into NOMAL beans and inserts them before the trailing tile, capped at 10
     * entries. Example: 3 images plus the tile (4 items) and 5 new paths gives 4+5=9, so they go
     * in at index 3; with 7 new paths, 11 > 10 shows a toast and nothing is inserted.
     */
    private void initData(ArrayList<String> getslectdata) {
        datalist.clear();
        if(getslectdata.size()>0){
            for (int i = 0; i < getslectdata.size(); i++) {
                ReportIamgeBean reportIamgeBean = new ReportIamgeBean();
                reportIamgeBean.setFile(getslectdata.get(i));
                reportIamgeBean.setType(ReportIamgeBean.NOMAL);
                datalist.add(reportIamgeBean);
            }
        }
        if(datalist!=null){
            // An empty adapter only gets the "add" placeholder, and any selection passed in is not
            // inserted.
            if(mRecyclerArrayAdapter.getCount()==0){
                ReportIamgeBean reportIamgeBean1 = new ReportIamgeBean();
                reportIamgeBean1.setType(ReportIamgeBean.ADD);
                reportIamgeBean1.setFile("add");
                mRecyclerArrayAdapter.add(reportIamgeBean1);
            }else if((mRecyclerArrayAdapter.getAllData().size()+datalist.size())>10){
                toastShow(getResources().getString(R.string.pic_num_invalid));
            }else{
                int index = mRecyclerArrayAdapter.getCount()-1;
                mRecyclerArrayAdapter.insertAll(datalist,index);
                // Example: the tile alone plus 9 paths gives 1+9=10, which passes the check; after
                // the insert there are 10 items, and remove(9) drops the tile, leaving exactly 9
                // images.
                if(mRecyclerArrayAdapter.getAllData().size()>=10){
                    mRecyclerArrayAdapter.remove(9);
                }
            }
        }
    }




    private void initListener() {
        iv_back.setOnClickListener(view -> {
            AppManager.getAppManager().simpleFinishActivity(mActivity);
        });
    }


    private void initView() {
        FontUtils.getInstance().setFont(this, submit_btn, "fonts/TypoPRO-Muli-Light.TTF");
        // Must run before the labelling loop at the end of this method, which reads cardItem.
        getCountryList();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mRecyclerArrayAdapter = new RecyclerArrayAdapter<String>(this) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new ReportGroupAdapter(parent, ReportGroupActivity.this);
            }
        });


        // Only the ADD tile reacts to a tap, and it opens the picker.
        mRecyclerArrayAdapter.setOnItemClickListener(position -> {
            ReportIamgeBean imageBean = (ReportIamgeBean) mRecyclerArrayAdapter.getItem(position);
            int type = imageBean.getType();
            if (ReportIamgeBean.ADD == type) {
                mediaSale();
            }
        });


        mRecyclerArrayAdapter.setOnItemLongClickListener((position, itemView) -> {
            ReportIamgeBean imageBean = (ReportIamgeBean) mRecyclerArrayAdapter.getItem(position);
            int type = imageBean.getType();
            // Only image tiles offer deletion; the popup is anchored to the view of the pressed
            // row.
            if (ReportIamgeBean.NOMAL == type) {
                GroupDeleteImageClick chatMessagePop = new GroupDeleteImageClick(this);
                RecyclerView.LayoutManager layoutManager = mRecyclerView.getRecyclerView().getLayoutManager();
                View tempListActionView = layoutManager.findViewByPosition(position);
                chatMessagePop.setChatMessagePopListener(tempListActionView, () -> {
                    mRecyclerArrayAdapter.remove(position);
                    int size = mRecyclerArrayAdapter.getAllData().size();

                    // Puts the "add" tile back once there is room. Example: a full list of 9
                    // images with no tile loses one, leaving 8; the last item is an image, so the
                    // tile is inserted at index 8.
                    if (size < 9) {
                            ReportIamgeBean reportIamgeBean2 = (ReportIamgeBean) mRecyclerArrayAdapter.getItem(size-1);
                            int type2 = reportIamgeBean2.getType();
                            if(ReportIamgeBean.ADD!=type2){
                                ReportIamgeBean reportIamgeBean3 = new ReportIamgeBean();
                                reportIamgeBean3.setType(ReportIamgeBean.ADD);
                                reportIamgeBean3.setFile("add");
                                mRecyclerArrayAdapter.insert(reportIamgeBean3, size);
                            }
                    }
                    mRecyclerArrayAdapter.notifyDataSetChanged();
                    // The "add" tile counts here, so the button stays visible while only the tile
                    // remains.
                    if(mRecyclerArrayAdapter.getAllData().size()!=0){
                        submit_btn.setVisibility(View.VISIBLE);
                    }else {
                        submit_btn.setVisibility(View.INVISIBLE);
                    }
                });

            }
            return false;
        });

        // Buttons are labelled in cardItem order; reasons beyond the bound buttons are only
        // logged.
        for (int i = 0; i < cardItem.size(); i++) {
            if (i < listRadio.size()) {
                listRadio.get(i).setText(cardItem.get(i).getPickerViewText());
            } else {
                LogUtil.d(TAG, "data size is to large");
            }
        }

    }


    @OnClick({R.id.submit_btn})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.submit_btn:
                int radio_index = -1;
                // Finds the checked button by comparing ids with the group's checked id. If
                // nothing is checked, no id matches, radio_index stays -1 and nothing is
                // submitted.
                for (int i = 0; i < listRadio.size(); i++) {
                    if (listRadio.get(i).getId() == rg.getCheckedRadioButtonId()) {
                        // Example: with the third button checked, i = 2, and the code part of
                        // cardItem[2] is parsed as an int; a code that is not numeric throws
                        // NumberFormatException.
                        reportType = Integer.parseInt(cardItem.get(i).getCountryNumber());
                        radio_index = i;
                        break;
                    }
                }
                if (radio_index != -1) {
                    getDataList();
                }
                break;
        }

    }


    /**
     * Builds a fresh fileList of image paths from the picker result. On Android Q and above the
     * getAndroidQToPath value is used, otherwise getPath; videos and empty paths are dropped.
     */
    public void getReportImage(ReportIamgeBean reportIamgeBean) {
        List<LocalMedia> result =  (List<LocalMedia>) reportIamgeBean.getResult();
        fileList = new ArrayList();
        for (int i = 0; i < result.size(); i++) {
            LocalMedia media = result.get(i);
            if (PictureMimeType.isHasImage(media.getMimeType())) {
                String localImage = "";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    localImage = media.getAndroidQToPath();
                } else {
                    localImage = media.getPath();
                }
                if (!TextUtils.isEmpty(localImage)) {
                    fileList.add(localImage);
                }
            } else if (PictureMimeType.isHasVideo(media.getMimeType())) {
            }
        }
        // Submit becomes visible only when at least one usable image path came back.
        if (fileList.size() != 0) {
            submit_btn.setVisibility(View.VISIBLE);
        }

        initData(fileList);
    }


    /**
     * 接收主线程发送的数据
     *
     * @param imageinfo 事件接收类
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendImageToServer(ReportImageInfoBean imageinfo) {
        // This local count, carried by the event, shadows the field. Example: with count 3, the
        // third SUCCESS brings the list size to 3 and triggers the send.
        int count = imageinfo.getCount();
        String path = imageinfo.getPath();
        int type = imageinfo.getType();
        // An ERROR event shows its message and drops the paths collected so far, so the next
        // submit uploads again.
        if (ReportImageInfoBean.ERROR == type) {
            toastShow(path);
            evbusDataList.clear();
        } else if (ReportImageInfoBean.SUCCESS == type) {
            // The guard keeps the list from growing past the expected count.
            if(evbusDataList.size()<count){
                evbusDataList.add(path);
            }
            if(evbusDataList.size()==count){
                List<String> photoStringList = new ArrayList<>();
                for (int i=0;i<evbusDataList.size();i++){
                    String timg = evbusDataList.get(i);
                    // Takes the text after the last dot and compares it case-sensitively. A path
                    // with no dot yields the whole string, which matches no extension, so that
                    // path is dropped.
                    String imgEnd = timg.substring(timg.lastIndexOf(".") + 1);
                    if (imgEnd.equals("bmp") || imgEnd.equals("jpg") || imgEnd.equals("jpeg") || imgEnd.equals("png")
                             || imgEnd.equals("gif")) {
                        photoStringList.add(timg);
                    }
                }
                TcpRequestHelper.getInstance().report(SPUserUtils.getInstance().getUid(), reportType, photoStringList, guid);
                evbusDataList.clear();
            }
        }
    }


    //图像选择
    private void mediaSale() {
        // Opens a multi-select gallery of up to 9 items with camera and compression enabled; the
        // result is wrapped in a bean and handed to getReportImage, and cancelling does nothing.
        PictureSelector.create(mActivity)
                .openGallery(PictureMimeType.ofAll())
                .theme(R.style.picture_custom_style)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .isWithVideoImage(true)
                .maxSelectNum(9)
                .imageSpanCount(4)
                .isReturnEmpty(true)
                .selectionMode(PictureConfig.MULTIPLE)
                .isCamera(true)

                .isZoomAnim(true)
                .compress(true)
                .cutOutQuality(90)
                .minimumCompressSize(100)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        ReportIamgeBean reportIamgeBean = new ReportIamgeBean();
                        reportIamgeBean.setResult(result);
                        getReportImage(reportIamgeBean);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }


    /**
     * Each entry has the form "code*name", split on a literal asterisk (escaped because split
     * takes a regex); an entry without one throws ArrayIndexOutOfBoundsException on split1[1].
     */
    private void getCountryList() {

        String[] reasons = getResources().getStringArray(R.array.resons_code_list);
        for (int i = 0, length = reasons.length; i < length; i++) {
            String[] split1 = reasons[i].split("\\*");
            String number = split1[0];
            String name = split1[1];
            CountryBean countryBean = new CountryBean(i, number, name);
            cardItem.add(countryBean);
        }

        for (int i = 0; i < cardItem.size(); i++) {
            // Names longer than 20 characters keep their first 20 followed by "...", so a
            // 25-character name becomes 23.
            if (cardItem.get(i).getCountryName().length() > 20) {
                String substring = cardItem.get(i).getCountryName().substring(0, 20) + "...";
                cardItem.get(i).setCountryName(substring);
            }
        }
    }


    private void getDataList() {

        ArrayList<ReportIamgeBean> data = (ArrayList<ReportIamgeBean>) mRecyclerArrayAdapter.getAllData();
        ArrayList<ReportIamgeBean> list = new ArrayList<>();
        // Keeps only NOMAL beans, so the "add" tile is never uploaded.
        for (int i = 0;i<data.size();i++){
            ReportIamgeBean reportIamgeBean = data.get(i);
            int type = reportIamgeBean.getType();
            if(ReportIamgeBean.NOMAL==type){
                list.add(reportIamgeBean);
            }
        }
        if(list.size()>0){
            // Set to the number of image beans before any upload result can arrive; files
            // missing on disk are not uploaded and not counted.
            count = list.size();
            // Paths left from an earlier submit whose upload failed are not this report's.
            evbusDataList.clear();
            for (int i = 0; i < list.size(); i++) {
                String pathSend = list.get(i).getFile();
                File sendFile = new File(pathSend);
                if(sendFile.exists()){
                    uploadGImagePresenter.request(sendFile);
                } else {
                    count--;
                }
            }
            // With every file gone, the report goes out at once with an empty photo list.
            if (count == 0) {
                TcpRequestHelper.getInstance().report(SPUserUtils.getInstance().getUid(), reportType, new ArrayList<>(), guid);
            }
        }else{
            // With no images, the report is sent at once with an empty photo list.
            List<String> list2 = new ArrayList<>();
            TcpRequestHelper.getInstance().report(SPUserUtils.getInstance().getUid(), reportType, list2, guid);

        }

    }

    @Override
    public void setuploadGroupImageSuccess(String pic) {
        if(TextUtils.isEmpty(pic)){
            return;
        }

        // All double quotes are stripped from the returned path before it is posted; an empty
        // result is ignored and nothing is posted.
        String replace = pic.replaceAll("\"", "");
        ReportImageInfoBean reportImageInfoBean = new ReportImageInfoBean();
        reportImageInfoBean.setType(ReportImageInfoBean.SUCCESS);
        reportImageInfoBean.setCount(count);
        reportImageInfoBean.setPath(replace);
        EventBus.getDefault().post(reportImageInfoBean);
    }

    @Override
    public void setuploadGroupImageError(String msg) {
        ReportImageInfoBean reportImageInfoBean = new ReportImageInfoBean();
        reportImageInfoBean.setType(ReportImageInfoBean.ERROR);
        reportImageInfoBean.setCount(count);
        // The error message travels in the path field, tagged ERROR.
        reportImageInfoBean.setPath(msg);
        EventBus.getDefault().post(reportImageInfoBean);
    }

    @Override
    public void ResNoData(String method, boolean state, Object request) {
        // Listener callbacks are moved to the UI thread before any toast or finish.
        runOnUiThread(() -> {
            if(request.toString().contains(TAG)){
                switch (method){
                    // This method id is handled as the report confirmation: a success toast is
                    // shown and the screen closes.
                    case "a7778c15":
                        Toast.makeText(ReportGroupActivity.this, getResources().getString(R.string.Report_success), Toast.LENGTH_SHORT).show();
                        AppManager.getAppManager().simpleFinishActivity(this);
                        break;
                }
            }
        });
    }

    @Override
    public void ResWithData(String method, Object data, Object request) {

    }

    @Override
    public void Error(int ErrorType, String info, Object request) {
        // Every request error is logged and its text shown to the user.
        runOnUiThread(() -> {
            LogUtil.d(TAG, "request error: " + info);
            ToastShow(info);
        });
    }

    /**
     * On Lollipop and above, makes the status bar transparent and lays content out behind it;
     * older versions use the translucent status flag.
     */
    private void immersive() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            View decorView = window.getDecorView();
            int option = (decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            decorView.setSystemUiVisibility(option);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }


}
