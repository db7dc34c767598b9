package com.code.data.presenter.filepresenter;

/** The avatar upload's presenter contract: the screen that shows an avatar upload's outcome. */
public class UploadUAvatarPresenter {

    public interface uploadUserAvatarView {
        /** The upload finished; success is the stored reference of the new avatar. */
        void setUploadUserAvatarSuccess(String success);

        void setUploadUserAvatarError(String error);
    }
}
