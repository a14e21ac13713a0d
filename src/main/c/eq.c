/*
 * The native library EQ behind com.tormebex.equalizer.CEqualizer: a three-band equaliser over
 * 16-bit PCM frames of 10 ms. Each sample is split into a low, a mid and a high band that add up
 * to the sample again, each band is scaled by its gain, and the sum is clipped to 16 bits. The
 * filters keep their state from frame to frame.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>

typedef struct {
    double low_gain, mid_gain, high_gain;
    double low_coeff, high_coeff; /* one-pole low-pass coefficients of the two band edges */
    double low_state, high_state;
} equalizer;

static double one_pole_coeff(double cutoff_hz, double sample_rate) {
    return 1.0 - exp(-2.0 * M_PI * cutoff_hz / sample_rate);
}

JNIEXPORT jlong JNICALL Java_com_tormebex_equalizer_CEqualizer_jniCreateNativeObject(
        JNIEnv *env, jclass clazz, jint frame_size, jfloat freq_band_low, jfloat freq_band_mid,
        jfloat freq_band_high, jfloat andro_freq_controller) {
    /* A frame is 10 ms, so the sample rate is a hundred frames' worth of samples. */
    double sample_rate = frame_size * 100.0;
    equalizer *eq = calloc(1, sizeof(equalizer));
    if (eq == NULL) {
        return 0;
    }
    eq->low_gain = freq_band_low;
    eq->mid_gain = freq_band_mid;
    eq->high_gain = freq_band_high;
    /* andro_freq_controller places the band edges: the low/mid edge lies at 500 Hz and the
       mid/high edge at 5 kHz, each times this value (0.8: 400 Hz and 4 kHz). */
    eq->low_coeff = one_pole_coeff(500.0 * andro_freq_controller, sample_rate);
    eq->high_coeff = one_pole_coeff(5000.0 * andro_freq_controller, sample_rate);
    return (jlong) (intptr_t) eq;
}

JNIEXPORT jshortArray JNICALL Java_com_tormebex_equalizer_CEqualizer_jniFilter(
        JNIEnv *env, jclass clazz, jlong nativeObject, jshortArray data_in, jint data_length) {
    equalizer *eq = (equalizer *) (intptr_t) nativeObject;
    jshort *samples = (*env)->GetShortArrayElements(env, data_in, NULL);
    jsize count = (*env)->GetArrayLength(env, data_in);
    if (data_length < count) {
        count = data_length;
    }
    for (jsize i = 0; i < count; i++) {
        double sample = samples[i];
        /* low: below the low edge; the rest is split at the high edge into mid and high */
        eq->low_state += eq->low_coeff * (sample - eq->low_state);
        double low = eq->low_state;
        double rest = sample - low;
        eq->high_state += eq->high_coeff * (rest - eq->high_state);
        double mid = eq->high_state;
        double high = rest - mid;
        double out = low * eq->low_gain + mid * eq->mid_gain + high * eq->high_gain;
        if (out > 32767.0) {
            out = 32767.0;
        } else if (out < -32768.0) {
            out = -32768.0;
        }
        samples[i] = (jshort) lrint(out);
    }
    (*env)->ReleaseShortArrayElements(env, data_in, samples, 0);
    return data_in;
}
