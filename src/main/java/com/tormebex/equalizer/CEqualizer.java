/*
 * Wraps a native equalizer: the constructor creates a handle for 441-sample frames, and Filter
 * unpacks 16-bit samples from a byte buffer, filters them natively and repacks them.
 */
package com.tormebex.equalizer;

import java.nio.ByteBuffer;

public class CEqualizer {

    /**
     * Handle returned by jniCreateNativeObject; every jniFilter call passes it back.
     */
    long nativeObject;

    static {
        System.loadLibrary("EQ");
    }

    public CEqualizer() {
        int frameSize = 441;
        float freq_band_low =1.3f;
        float freq_band_mid =0.8f;
        float freq_band_high =1.1f;
        float andro_freq_controller=0.8f;

        nativeObject = jniCreateNativeObject(frameSize, freq_band_low, freq_band_mid, freq_band_high, andro_freq_controller);
    }


    public byte[] Filter(ByteBuffer data) {
        int frameSize = 441;

        // Reads the backing array directly, so the buffer must be array-backed with at least 886
        // bytes; position and offset are ignored.
        final byte SRC[] = data.array();


        short[] shortSRC = new short[frameSize];
        int index = 0;
        // Skips a 4-byte header; bytes 4..885 hold 441 little-endian samples, e.g. bytes 0x34,0x12
        // give 0x1234.
        for(int i = 4;i <= 884;i = i + 2){
            short shortTemp = (short) (((SRC[i + 1] & 0xff) << 8) | (SRC[i] & 0xff));
            shortSRC[index] = shortTemp;
            index++;
        }

        // the native filter works on shortSRC in place
        jniFilter(nativeObject, shortSRC, frameSize);
        // Output keeps the input layout: 4 zero header bytes, samples at 4..885, zero bytes at
        // 886..888.
        byte[] temp = new byte[889];
        for(int i =0;i < 4;i++){
            temp[i] = 0;
        }
        for(int i = 888;i > 885;i--){
            temp[i] = 0;
        }
        for(int i =0;i < frameSize;i++){
            byte byteTempLow = (byte) (shortSRC[i] & 0xff);//先低位后高位
            byte byteTempHigh = (byte) ((shortSRC[i] & 0xff00) >> 8);
            temp[4 + 2*i] = byteTempLow;
            temp[4 + 2*i + 1] = byteTempHigh;
        }

        return temp;
    }

    private static native long jniCreateNativeObject(int frameSize, float freq_band_low, float freq_band_mid, float freq_band_high, float andro_freq_controller);
    private static native short[] jniFilter(long nativeObject, short[] data_in, int data_length);

}
