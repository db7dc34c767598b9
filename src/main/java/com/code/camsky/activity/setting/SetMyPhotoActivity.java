/*
 * The user's photos (the picture covers; SetMyVideoActivity is its twin for story videos). It asks
 * for the covers (getCover) and shows the pictures in a grid with an "add" cell while there are
 * fewer than six. Adding picks a picture, uploads it to the storage (S3OSSHelper) and registers it
 * with addCover; tapping a photo offers to delete it (deleteCover). Each change asks for the list
 * again. Replies come through MainService under TAG.
 */
package com.code.camsky.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import batprotobuf.UsersMid;

import com.bumptech.glide.Glide;
import com.code.camsky.R;
import com.code.camsky.applicatioin.Iapplication;
import com.code.camsky.base.MvpActivity;
import com.code.camsky.bean.CoverBean;
import com.code.camsky.service.MainService;
import com.code.camsky.utils.ImmersionUtils;
import com.code.camsky.utils.TcpRequestHelper;
import com.code.camsky.view.dialog.PhotoTipsActivity;
import com.code.library.Constants;
import com.code.library.utils.AppManager;
import com.code.library.utils.DialogUtils;
import com.code.library.utils.LogUtil;
import com.code.library.utils.S3CommonHelper;
import com.code.library.utils.S3OSSHelper;
import com.code.library.utils.SPUserUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SetMyPhotoActivity extends MvpActivity implements MainService.ResDataListener, S3OSSHelper.IOSSFileRquest {
    public static final String TAG = "SetMyPhotoActivity";
    /**
     * Public limit on pictures; the grid adds an "add" cell only below it.
     */
    public static final int MAX_PHOTOS = 6;
    /**
     * The two request codes tell the picker's result apart from the review notice's result in
     * onActivityResult.
     */
    private static final int REQUEST_PICK_PHOTO = 0x301;
    private static final int REQUEST_PHOTO_TIPS = 0x302;

    /** The photos in grid order; an ADD entry leads while there is room. */
    private final List<CoverBean> photos = new ArrayList<>();
    private PhotoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_my_photo);
        ImmersionUtils.immersive(this);
        findViewById(R.id.back_iv).setOnClickListener(v -> AppManager.getAppManager().simpleFinishActivity(this));
        RecyclerView list = findViewById(R.id.photo_list);
        // Two cells per row.
        list.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new PhotoAdapter();
        list.setAdapter(adapter);
        MainService.setDataListener(this, TAG);
        S3OSSHelper.getInstance().setFileRquestLisener(this);
        // An empty list is shown first so the "add" cell appears before the server answers.
        showPhotos(new ArrayList<>());
        // The reply "a8000023" carries the covers and rebuilds the grid.
        TcpRequestHelper.getInstance().getCover(SPUserUtils.getInstance().getUid());
    }

    /**
     * Returns the live list, including any ADD entry, not a copy.
     */
    public List<CoverBean> getPhotos() {
        return photos;
    }

    /** Rebuilds the grid from the server's pictures, each shown from the cache or downloaded. */
    private void showPhotos(List<UsersMid.UserCover> covers) {
        photos.clear();
        for (UsersMid.UserCover cover : covers) {
            // getOssUrl turns a stored key into an address; a result of "default" means there is
            // no usable address, so that cover is skipped and does not count toward the limit.
            String url = S3OSSHelper.getInstance().getOssUrl(Iapplication.getInstance().getOssClient(), cover.getUrl(), Constants.DEFAULT_OSS_BUCKET);
            if (url.equals("default")) {
                continue;
            }
            // Cached files and downloads use the address plus ".png", the same name
            // onBindViewHolder looks up.
            String fileUrl = url + ".png";
            File local = S3CommonHelper.getInstance().findLocalMediaFileByUrl(fileUrl, 0, TAG);
            CoverBean bean = new CoverBean();
            bean.setType(CoverBean.NORMAL);
            bean.setId(cover.getId());
            bean.setStatus(cover.getStatus());
            bean.setAvatar(cover.getIsAvatar());
            // The bean holds the cached file's path when there is one, and otherwise the remote
            // address without ".png"; onBindViewHolder tells the two apart by a leading "/".
            bean.setImagePath(local.exists() ? local.getPath() : url);
            if (!local.exists()) {
                ConcurrentHashMap<String, Long> downLoadList = Iapplication.getInstance().getDownLoadList();
                // The shared download map stops the same file from being fetched twice while the
                // list is rebuilt; a finished download reaches oss_success with isUpload false,
                // which redraws the grid.
                if (!downLoadList.containsKey(fileUrl)) {
                    S3OSSHelper.getInstance().downloadWithTransferUtility(Iapplication.getInstance().getOssClient(),
                            fileUrl, downLoadList, 0, Constants.DEFAULT_OSS_BUCKET);
                }
            }
            photos.add(bean);
        }
        // Example: four pictures give an ADD entry at index 0 and five cells; six pictures give no
        // ADD cell.
        if (photos.size() < MAX_PHOTOS) {
            CoverBean add = new CoverBean();
            add.setType(CoverBean.ADD);
            photos.add(0, add);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Counts only real pictures, leaving out the ADD entry.
     */
    private int photoCount() {
        int count = 0;
        for (CoverBean bean : photos) {
            if (bean.getType() != CoverBean.ADD) {
                count++;
            }
        }
        return count;
    }

    private void addPhoto() {
        // The limit is checked again here because the ADD cell may still be on screen from before
        // the latest rebuild.
        if (photoCount() >= MAX_PHOTOS) {
            toastShow(getString(R.string.add_to_much_photo));
            return;
        }
        // The review notice comes first; its "got it" (result 2987) leads on to the picker.
        AppManager.getAppManager().simpleStartActivityForResult(this, new Intent(this, PhotoTipsActivity.class), REQUEST_PHOTO_TIPS);
    }

    /**
     * The cover id goes to deleteCover; the list request is sent right after it, without waiting
     * for a delete reply.
     */
    private void askDelete(CoverBean bean) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.delete_photo_ask)
                .setNegativeButton(R.string.photo_cancel, null)
                .setPositiveButton(R.string.photo_delete, (d, w) -> {
                    TcpRequestHelper.getInstance().deleteCover(bean.getId());
                    TcpRequestHelper.getInstance().getCover(SPUserUtils.getInstance().getUid());
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The review notice answers with 2987 on "got it", and only then is the picture picker
        // opened.
        if (requestCode == REQUEST_PHOTO_TIPS && resultCode == 2987) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            AppManager.getAppManager().simpleStartActivityForResult(this, pick, REQUEST_PICK_PHOTO);
            return;
        }
        // Cancelled or empty picks, and results for any other request, stop here.
        if (requestCode != REQUEST_PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        if (Iapplication.getInstance().getOssClient() == null) {
            toastShow(getString(R.string.request_failed_by_network));
            return;
        }
        try {
            // The content URI is copied to a file for the upload; the dialog is shown only after
            // the copy succeeds.
            File file = S3CommonHelper.getInstance().copyForUpload(this, data.getData());
            DialogUtils.getInstance().showDialog(this, "");
            // Same key format as LivePhotoActivity: the uid, "/", then a random UUID.
            String key = SPUserUtils.getInstance().getUid() + "/" + UUID.randomUUID();
            S3OSSHelper.getInstance().uploadWithTransferUtility(Iapplication.getInstance().getOssClient(), file, key, 0, Constants.DEFAULT_OSS_BUCKET);
        } catch (Exception e) {
            LogUtil.e(TAG, "pick photo failed: " + e);
            toastShow(getString(R.string.request_failed_by_network));
        }
    }

    @Override
    public void oss_success(boolean isUpload, String path, int objectType) {
        runOnUiThread(() -> {
            // A finished upload is registered as a cover of category 0; a finished download only
            // redraws the grid so the cached file is picked up.
            if (isUpload && objectType == S3OSSHelper.getInstance().UPDATE) {
                TcpRequestHelper.getInstance().addCover(0, path);
            } else if (!isUpload) {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void oss_error(boolean isUpload, int error_code, String error_msg) {
        runOnUiThread(() -> {
            // Failed downloads are silent and the cell keeps its placeholder; only failed uploads
            // end the wait.
            if (isUpload) {
                DialogUtils.getInstance().dismiss();
                toastShow(getString(R.string.request_failed_by_network));
            }
        });
    }

    @Override
    public void ResWithData(String state, Object data, Object targetImpl) {
        runOnUiThread(() -> {
            if (!String.valueOf(targetImpl).contains(TAG)) {
                return;
            }
            switch (state) {
                case "a8000023":
                    // The count sets the local has-cover flag before the grid is rebuilt from the
                    // same reply.
                    UsersMid.GetCoverRes res = (UsersMid.GetCoverRes) data;
                    SPUserUtils.getInstance().setHasCover(res.getPicturesCount() > 0);
                    showPhotos(res.getPicturesList());
                    break;
                case "a8000025":
                    DialogUtils.getInstance().dismiss();
                    // After an added cover the list is requested again, and its reply redraws the
                    // grid.
                    TcpRequestHelper.getInstance().getCover(SPUserUtils.getInstance().getUid());
                    break;
            }
        });
    }

    @Override
    public void ResNoData(String state, boolean flag, Object targetImpl) {
    }

    @Override
    public void Error(int state, String error, Object targetImpl) {
        runOnUiThread(() -> {
            DialogUtils.getInstance().dismiss();
            toastShow(error);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainService.closeListener(TAG);
        S3OSSHelper.getInstance().removeLisener();
        // Dismisses any dialog left from an upload that was still running when the screen closed.
        DialogUtils.getInstance().dismiss();
    }

    private class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The same cell layout serves both the ADD cell and picture cells.
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_check_story, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            CoverBean bean = photos.get(position);
            if (bean.getType() == CoverBean.ADD) {
                holder.add.setVisibility(View.VISIBLE);
                // Holders are recycled, so the image is cleared here; otherwise an ADD cell could
                // still show an earlier photo.
                holder.image.setImageDrawable(null);
                holder.itemView.setOnClickListener(v -> addPhoto());
            } else {
                holder.add.setVisibility(View.GONE);
                String path = bean.getImagePath();
                File local = S3CommonHelper.getInstance().findLocalMediaFileByUrl(path + ".png", 0, TAG);
                // A path starting with "/" is a local file. Otherwise the file cached since the
                // list was built is used, or the remote address plus ".png" is loaded as a last
                // resort.
                Object source = path.startsWith("/") ? new File(path) : local.exists() ? local : path + ".png";
                Glide.with(SetMyPhotoActivity.this).load(source).placeholder(R.drawable.bg_story_cell).into(holder.image);
                // Tapping a picture asks before deleting it.
                holder.itemView.setOnClickListener(v -> askDelete(bean));
            }
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final ImageView image;
            final TextView add;

            Holder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.story_cover_iv);
                add = itemView.findViewById(R.id.story_add_tv);
            }
        }
    }
}
