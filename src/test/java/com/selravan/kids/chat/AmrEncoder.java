/*
 * Registers an AMR-NB encoder with Robolectric's MediaCodec so the app's recording code finds a
 * codec for "audio/3gpp". install first adds a codec entry to MediaCodecList. It then registers
 * the encoding function under both the MIME type and the codec name, because the app may create
 * the codec either way. encode turns each 320-byte input buffer into one 32-byte output frame.
 */
package com.selravan.kids.chat;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import java.nio.ByteBuffer;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

/**
 * The device's AMR-NB encoder ("audio/3gpp") for MediaCodec under Robolectric: each 20 ms frame
 * of 8 kHz PCM (320 bytes) becomes one 12.2 kbit/s frame, the mode byte 0x3C and 31 bytes that
 * fold the frame's samples.
 */
final class AmrEncoder {
    /**
     * Only static members, so there are no instances.
     */
    private AmrEncoder() {
    }

    static void install() {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, "audio/3gpp");
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, 8000);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
        // 8 kHz, mono, 12200 bit/s: the format the codec entry advertises for type lookups.
        format.setInteger(MediaFormat.KEY_BIT_RATE, 12200);
        MediaCodecInfo info = MediaCodecInfoBuilder.newBuilder().setName("device.amrnb.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                        .setIsEncoder(true).build())
                .build();
        ShadowMediaCodecList.addCodec(info);
        // created by type or, as AmrInputStream does, by the name MediaCodecList finds
        ShadowMediaCodec.CodecConfig codec = new ShadowMediaCodec.CodecConfig(320, 32, (in, out) -> encode(in, out));
        ShadowMediaCodec.addEncoder("audio/3gpp", codec);
        ShadowMediaCodec.addEncoder("device.amrnb.encoder", codec);
    }

    private static void encode(ByteBuffer in, ByteBuffer out) {
        // An empty input buffer, such as one at end of stream, produces no output frame.
        if (in.remaining() == 0) return;
        byte[] frame = new byte[32];
        frame[0] = 0x3C;
        // Folds every input byte into bytes 1 to 31 with XOR. Input byte i goes to index 1 + i %
        // 31, so bytes 0, 31, 62 and so on all land in index 1. The output is the same for the
        // same samples.
        for (int i = 0; in.remaining() > 0; i++) frame[1 + i % 31] ^= in.get();
        // Every non-empty input gives exactly one 32-byte frame, whatever its length.
        out.put(frame);
    }
}
