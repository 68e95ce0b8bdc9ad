/*
 * Stand-in for the link to the head unit's MCU (a device). Each frame sent is logged and kept in
 * a list of sent frames; it answers nothing by itself. The MCU's side (the start run or a test)
 * hands a frame in through receiveFromMcu, which passes it to every initialised client that has
 * registered its command. While a client monopolizes commands, their frames go to it alone.
 */
package com.eltenix.mcu;

import android.content.Context;
import android.util.Log;

import com.eltenix.common.XUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class McuClient {
    private static final String TAG = "McuClient";

    private static final List<McuClient> sClients = new ArrayList<McuClient>();
    private static final List<byte[]> sSentFrames = Collections.synchronizedList(new ArrayList<byte[]>());
    private static McuClient sMonopolist;
    private static byte[] sMonopolized;

    private final String mName;
    private final Set<Byte> mCommands = Collections.synchronizedSet(new HashSet<Byte>());
    private McuDataListener mListener;

    public interface McuDataListener {
        void RcvFromMcu(byte command, byte[] bytes, int len, int ack);
    }

    public McuClient(String name) {
        mName = name;
    }

    public void Init(Context context) {
        synchronized (sClients) {
            sClients.add(this);
        }
    }

    public void DeInit(Context context) {
        LeaveMonopolize();
        synchronized (sClients) {
            sClients.remove(this);
        }
    }

    public void Register(byte command) {
        mCommands.add(command);
    }

    public void UnRegister(byte command) {
        mCommands.remove(command);
    }

    public void setMcuDataListener(McuDataListener listener) {
        mListener = listener;
    }

    public void Send2Mcu(byte command, byte[] data, byte len) {
        Send2Mcu(command, data, len, false);
    }

    /**
     * Sends len bytes of data (len read as unsigned) under command; the frame kept is the command
     * byte followed by those bytes.
     */
    public void Send2Mcu(byte command, byte[] data, byte len, boolean ack) {
        int length = len & 0xFF;
        byte[] frame = new byte[length + 1];
        frame[0] = command;
        System.arraycopy(data, 0, frame, 1, length);
        Log.i(TAG, mName + " Send2Mcu command=" + XUtils.Byte2Hex(command) + " len=" + length
                + " ack=" + ack + " data=" + XUtils.ByteArrToHex(Arrays.copyOfRange(frame, 1, frame.length)));
        sSentFrames.add(frame);
    }

    public void EntryMonopolize(byte[] commands) {
        synchronized (sClients) {
            sMonopolist = this;
            sMonopolized = commands.clone();
        }
        Log.i(TAG, mName + " EntryMonopolize " + XUtils.ByteArrToHex(commands));
    }

    public void LeaveMonopolize() {
        synchronized (sClients) {
            if (sMonopolist == this) {
                sMonopolist = null;
                sMonopolized = null;
                Log.i(TAG, mName + " LeaveMonopolize");
            }
        }
    }

    /**
     * The MCU's side: hands a frame in to each initialised client registered for command.
     */
    public static void receiveFromMcu(byte command, byte[] data) {
        List<McuClient> receivers = new ArrayList<McuClient>();
        synchronized (sClients) {
            for (McuClient client : sClients) {
                boolean monopolized = sMonopolist != null && sMonopolist != client
                        && indexOf(sMonopolized, command) >= 0;
                if (!monopolized && client.mCommands.contains(command) && client.mListener != null) {
                    receivers.add(client);
                }
            }
        }
        for (McuClient client : receivers) {
            client.mListener.RcvFromMcu(command, data, data.length, 0);
        }
    }

    private static int indexOf(byte[] values, byte value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /** Every frame sent so far, oldest first: the command byte, then the data. */
    public static List<byte[]> sentFrames() {
        return sSentFrames;
    }

    /** Whether a client holds commands for itself (between EntryMonopolize and LeaveMonopolize). */
    public static boolean isMonopolized() {
        synchronized (sClients) {
            return sMonopolist != null;
        }
    }

    /** Forgets every client, sent frame and monopoly, as a restart of the link. */
    public static void reset() {
        synchronized (sClients) {
            sClients.clear();
            sMonopolist = null;
            sMonopolized = null;
        }
        sSentFrames.clear();
    }
}
