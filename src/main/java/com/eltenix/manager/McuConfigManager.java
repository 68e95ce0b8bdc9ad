/*
 * Moves a configuration file between the app and the MCU through an McuClient registered for
 * command bytes 0x84 and 0x85. Reading starts with requestGetConfig: the MCU replies with a
 * package count, which is stored in maxPackageCount and starts a request for package 0. Each
 * package that arrives on 0x85 triggers the request for the next index, until the MCU sends its
 * finish response, which is acknowledged. Writing starts with requestUpdateMcuConfig. The MCU then
 * asks for the count and for each index, and the listener answers through sendPackageCountToMcu
 * and sendPackageInfoToMcu. A finish or error response calls LeaveMonopolize, closing the
 * EntryMonopolize opened by the update request.
 */
package com.eltenix.manager;

import android.content.Context;
import android.util.Log;

import com.eltenix.common.OptMcuFileNoCheck;
import com.eltenix.common.XUtils;
import com.eltenix.mcu.McuClient;

public class McuConfigManager {
    private final String TAG = McuConfigManager.class.getSimpleName();
    /**
     * Both bytes are registered in initData, so MCU messages on either reach RcvFromMcu. 0x84
     * carries the 3-byte control requests and responses; 0x85 carries package data.
     */
    private static final byte COMMAND_CONFIG_UPADTE = (byte) 0x84;
    private static final byte COMMAND_CONFIG_INFO = (byte) 0x85;

    /**
     * First byte of every 3-byte control request; the other two bytes hold a big-endian 16-bit
     * value, or zeros.
     */
    private static final byte REQUEST_READ_CONFIG_INFO = 0;
    private static final byte REQUEST_ACCEPT_FINISH_CONFIG_FILE = 1;
    private static final byte REQUEST_CONFIG_INFO = 2;
    private static final byte REQUEST_UPDATE_CONFIG_FILE = 4;
    private static final byte REQUEST_COFIG_FILE_COUNT = 5;
    private static final byte REQUEST_SEND_CONFIG_FINISH = 6;
    private static final byte REQUEST_SEND_CONFIG_INFO = 7;
    private static final byte REQUEST_UNNEED_UPADTE_CONFIG = 0x7f;

    /**
     * Compared with bytes[0] of a 0x84 message from the MCU in doExcuteConfigUpdate; any other
     * value is ignored.
     */
    private static final byte RESPONSE_CONFIG_COUT = 0x10;
    private static final byte RESPONSE_CONFIG_SEND_FINISH = 0x20;
    private static final byte RESPONSE_CONFIG_IS_NULL = (byte) 0xff;
    private static final byte RESPONSE_GET_CONFIG_COUNT = 0x40;
    private static final byte RESPONSE_GET_CONFIG_INFO = 0x50;
    private static final byte RESPONSE_CONFIG_UPDATE_FINISH = 0x60;
    private static final byte RESPONSE_CONFIG_UPDATE_ERROR = 0x66;
    private static final byte RESPONSE_ARM_ISNEED_UPDATE_CONFIG = 0x70;

    /**
     * Passed as the ack flag on every Send2Mcu call in this class.
     */
    private static final boolean IS_NEED_ACK = false;

    private McuClient mcuClient;
    private Context context;
    /**
     * Set only by the count response and read by doExcuteConfigInfo to bound next-index requests;
     * while it is 0, incoming packages trigger no further request.
     */
    private int maxPackageCount = 0;
    private McuConfigManagerListener mcuConfigManagerListener;

    public McuConfigManager(Context context) {
        this.context = context;
        initData();
    }

    /**
     * Init runs before Register, and the listener routes each reply by its command byte.
     */
    private void initData() {
        mcuClient = new McuClient("KeyLearn");
        mcuClient.Init(context);
        mcuClient.Register(COMMAND_CONFIG_UPADTE);
        mcuClient.Register(COMMAND_CONFIG_INFO);
        mcuClient.setMcuDataListener(new McuClient.McuDataListener() {
            @Override
            public void RcvFromMcu(byte command, final byte[] bytes, int len, int ack) {
                Log.e(TAG, "RcvFromMcu==" + XUtils.Byte2Hex(command) + "bytes==" + XUtils.ByteArrToHex(bytes));
                switch (command) {
                    case COMMAND_CONFIG_UPADTE:
                        doExcuteConfigUpdate(bytes);
                        break;
                    case COMMAND_CONFIG_INFO:
                        doExcuteConfigInfo(bytes);
                        break;
                }
            }
        });
    }

    /**
     * Undoes initData: both commands are unregistered before DeInit.
     */
    public void releaseData() {
        mcuClient.UnRegister(COMMAND_CONFIG_UPADTE);
        mcuClient.UnRegister(COMMAND_CONFIG_INFO);
        mcuClient.DeInit(context);
    }

    /**
     * Returns at once when no listener is set, so even the count response is then dropped:
     * maxPackageCount is not updated and package 0 is not requested.
     */
    private void doExcuteConfigUpdate(byte[] bytes) {
        if (mcuConfigManagerListener == null) {
            return;
        }
        byte b = bytes[0];
        Log.e(TAG, "XUtils.Byte2Hex(b)==" + XUtils.Byte2Hex(b));
        switch (b) {
            case RESPONSE_CONFIG_IS_NULL:
                mcuConfigManagerListener.notifyConfigisNull();
                break;
            case RESPONSE_CONFIG_COUT:
                // Big-endian count: bytes 0x10, 0x01, 0x2C give 256 + 44 = 300.
                int count1 = (bytes[1] & 0xff) << 8;
                maxPackageCount = count1 + (bytes[2] & 0xff);
                Log.e(TAG, "maxPackageCount==" + maxPackageCount);
                mcuConfigManagerListener.notifyConfigMaxCount(maxPackageCount);
                // Asking for package 0 here starts the chain that doExcuteConfigInfo continues.
                getMcuConfigNumber(0);
                break;
            case RESPONSE_CONFIG_SEND_FINISH:
                mcuConfigManagerListener.notifyConfigSendFinish();
                // The listener hears of the finish first, and then the MCU gets the accept-finish
                // request.
                getMcuConfigFinish();
                break;
            case RESPONSE_CONFIG_UPDATE_FINISH:
                // Both the finish case and the error case leave monopolize, pairing the call in
                // requestUpdateMcuConfig.
                mcuClient.LeaveMonopolize();
                mcuConfigManagerListener.notifyConfigUpgradeFinish();
                break;
            case RESPONSE_GET_CONFIG_COUNT:
                // The MCU wants the total; ExportSettingController answers it with
                // sendPackageCountToMcu.
                mcuConfigManagerListener.notifyConfigSendMaxCount();
                break;
            case RESPONSE_GET_CONFIG_INFO:
                // Big-endian index of the package the MCU wants next.
                int currentCount = (bytes[1] & 0xff) << 8;
                currentCount = currentCount + (bytes[2] & 0xff);
                mcuConfigManagerListener.notifyConfigSendCurrentCount(currentCount);
                break;
            case RESPONSE_CONFIG_UPDATE_ERROR:
                mcuClient.LeaveMonopolize();
                mcuConfigManagerListener.notifyConfigUpgradeError();
                break;
        }

    }

    /**
     * Expects a 2-byte big-endian index followed by at least MCU_PACKET_SIZE payload bytes; a
     * shorter array makes arraycopy throw IndexOutOfBoundsException. The next request is sent
     * before the listener sees this package.
     */
    private void doExcuteConfigInfo(byte[] bytes) {
        int count = (bytes[0] & 0xff) << 8;
        count = count + (bytes[1] & 0xff);
        Log.e(TAG, "doExcuteConfigInfo count==" + count + "maxPackageCount-1==" + (maxPackageCount - 1));
        // The next index is requested only while it is below maxPackageCount, so with 300 packages
        // the last request is index 299. Every package, the last included, is passed on.
        if (count + 1 <= maxPackageCount - 1) {
            getMcuConfigNumber(count + 1);
        }
        byte[] newBytes = new byte[OptMcuFileNoCheck.MCU_PACKET_SIZE];
        System.arraycopy(bytes, 2, newBytes, 0, newBytes.length);
        if (mcuConfigManagerListener != null) {
            mcuConfigManagerListener.notifyConfigReceivePackage(count, newBytes);
        }
    }

    // 主动向mcu 请求下配置文件
    public void requestGetConfig() {
        // Starts the read flow; the MCU answers with either the count response or the
        // config-is-null response.
        byte[] datas = new byte[]{REQUEST_READ_CONFIG_INFO, 0x00, 0x00};
        int len = datas.length;
        mcuClient.Send2Mcu(COMMAND_CONFIG_UPADTE, datas, (byte) len, IS_NEED_ACK);
        Log.e(TAG, "requestGetConfig==" + XUtils.ByteArrToHex(datas));
    }

    public void getMcuConfigNumber(int count) {
        // Only the low 16 bits go out: 299 becomes 0x01, 0x2B, and 65536 wraps to 0x00, 0x00.
        byte b1 = (byte) ((count & 0xff00) >> 8);
        byte b2 = (byte) (count & 0x00ff);
        byte[] datas = new byte[]{REQUEST_CONFIG_INFO, b1, b2};
        int len = datas.length;
        mcuClient.Send2Mcu(COMMAND_CONFIG_UPADTE, datas, (byte) len, IS_NEED_ACK);
        Log.e(TAG, "getMcuConfigNumber==" + XUtils.ByteArrToHex(datas));
    }

    /**
     * The update request is sent first, and then monopolize is entered for both command bytes.
     */
    public void requestUpdateMcuConfig() {
        byte[] datas = new byte[]{REQUEST_UPDATE_CONFIG_FILE, 0x00, 0x00};
        int len = datas.length;
        mcuClient.Send2Mcu(COMMAND_CONFIG_UPADTE, datas, (byte) len, IS_NEED_ACK);
        byte[] cmds = new byte[2];
        cmds[0] = COMMAND_CONFIG_UPADTE;
        cmds[1] = COMMAND_CONFIG_INFO;
        mcuClient.EntryMonopolize(cmds);
        Log.e(TAG, "requestGetConfig==" + XUtils.ByteArrToHex(datas));
    }

    /**
     * Sent after the MCU reports that it has sent all packages.
     */
    public void getMcuConfigFinish() {
        byte[] datas = new byte[]{REQUEST_ACCEPT_FINISH_CONFIG_FILE, 0x00, 0x00};
        int len = datas.length;
        mcuClient.Send2Mcu(COMMAND_CONFIG_UPADTE, datas, (byte) len, IS_NEED_ACK);
        Log.e(TAG, "requestGetConfig==" + XUtils.ByteArrToHex(datas));
    }

    // ---------------------- 下面是升级方法-----------------------
    public void sendPackageCountToMcu(int count) {
        // Answers RESPONSE_GET_CONFIG_COUNT using the same 16-bit big-endian encoding as
        // getMcuConfigNumber.
        byte b1 = (byte) ((count & 0xff00) >> 8);
        byte b2 = (byte) (count & 0x00ff);
        byte[] datas = new byte[]{REQUEST_COFIG_FILE_COUNT, b1, b2};
        int len = datas.length;
        mcuClient.Send2Mcu(COMMAND_CONFIG_UPADTE, datas, (byte) len, IS_NEED_ACK);
        Log.e(TAG, "requestGetConfig==" + XUtils.ByteArrToHex(datas));
    }

    public void sendPackageInfoToMcu(byte[] bytes) {
        // The length goes out as a single byte, so only the low 8 bits of bytes.length are sent.
        int len = bytes.length;
        mcuClient.Send2Mcu(COMMAND_CONFIG_INFO, bytes, (byte) len, IS_NEED_ACK);
        Log.e(TAG, "requestGetConfig==" + XUtils.ByteArrToHex(bytes));
    }

    public void sendPackageInfoToMcuFinish() {
        // Tells the MCU that the last package has gone.
        byte[] datas = new byte[]{REQUEST_SEND_CONFIG_FINISH, 0x00, 0x00};
        int len = datas.length;
        mcuClient.Send2Mcu(COMMAND_CONFIG_UPADTE, datas, (byte) len, IS_NEED_ACK);
        Log.e(TAG, "requestGetConfig==" + XUtils.ByteArrToHex(datas));
    }

    /**
     * With a null listener, doExcuteConfigUpdate ignores every response, while doExcuteConfigInfo
     * still requests the next package.
     */
    public void setMcuConfigManagerListener(McuConfigManagerListener mcuConfigManagerListener) {
        this.mcuConfigManagerListener = mcuConfigManagerListener;
    }

    /**
     * The first six callbacks serve reading from the MCU and its end states;
     * notifyConfigSendMaxCount and notifyConfigSendCurrentCount are the MCU's requests during an
     * upgrade.
     */
    public interface McuConfigManagerListener {
        void notifyConfigisNull();

        void notifyConfigSendFinish();

        void notifyConfigUpgradeFinish();

        void notifyConfigReceivePackage(int index, byte[] bytes);

        void notifyConfigMaxCount(int count);

        void notifyConfigUpgradeError();

        void notifyConfigSendMaxCount();

        void notifyConfigSendCurrentCount(int count);
    }

}
