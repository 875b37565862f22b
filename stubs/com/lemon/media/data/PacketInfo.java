// Stand-in for the native media library (com.lemon.media, not served): one demuxed packet.
package com.lemon.media.data;

/**
 * A packet read from the file. The data stays in the decoder under packetHandle until
 * MediaNativeDecoder.destroyPacket; a handle of 0 marks the end of the stream.
 */
public class PacketInfo {
    public long packetHandle;
    public int trackIndex;
}
