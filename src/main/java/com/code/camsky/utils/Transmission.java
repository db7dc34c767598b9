/*
 * Holds the one listener that receives data passed on to the current screen (a shared text, a
 * recognised QR code). The chat installs a listener while open and removes it when closed.
 */
package com.code.camsky.utils;

public class Transmission {
    private static final Transmission INSTANCE = new Transmission();
    private TransmissionListener transmissionListener;

    public static Transmission getInstance() {
        return INSTANCE;
    }

    private Transmission() {
    }

    public void setTransmissionListener(TransmissionListener listener) {
        this.transmissionListener = listener;
    }

    public void removeTransmissionListener() {
        this.transmissionListener = null;
    }

    public TransmissionListener getTransmissionListener() {
        return transmissionListener;
    }

    public interface TransmissionListener {
        void Transmission(String data);

        void IdentificationQRcode(String data);
    }
}
