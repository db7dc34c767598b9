package com.code.camsky;

import io.agora.rtc.IRtcEngineEventHandler;

/** Told by RtcEngineManager whether face detection sees a face in the local camera image. */
public abstract class FacePositionListener {
    /** The first face found in the latest image. */
    public abstract void haveFace(IRtcEngineEventHandler.AgoraFacePositionInfo agoraFacePositionInfo);

    /** The latest image holds no face. */
    public abstract void noFace();
}
